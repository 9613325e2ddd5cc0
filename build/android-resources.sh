#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to <target>/aar (their classes go to
# <target>/classes, their res/ to aapt), then runs aapt once to write R (final constants) for the
# app and for each library package whose classes use their own R, and <target>/resources.ap_.
set -euo pipefail
target=$1
framework=$2
mkdir -p "$target/classes" "$target/generated-sources/r"
res_args=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
done
for aar in "$target"/aar-test/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        unzip -q -o "$dir/classes.jar" -d "$target/aar-test/classes" -x 'META-INF/*'
    fi
done
assets=()
if [ -d src/main/assets ]; then
    assets=(-A src/main/assets)
fi
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -I "$framework" \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:me.grantland.widget:no.nordicsemi.android.dfu:com.android.databinding.library \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
