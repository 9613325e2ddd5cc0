/*
 * Creates EditRobotDetailsFragment instances that carry their required robot argument, and reads
 * that argument back. The constructor stores the robot in a Bundle through a shared Parceler
 * bundler, together with a boolean marker key. build attaches that Bundle as the fragment's
 * arguments. injectArguments, run against the fragment later, checks for the Bundle and the marker
 * before restoring the robot field.
 */
package com.sybevan.kamigamiapp.views;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sybevan.kamigamiapp.models.Robot;
import com.hannesdorfmann.fragmentargs.bundler.ParcelerArgsBundler;

@SuppressWarnings("unused")
public final class EditRobotDetailsFragmentBuilder {

	private static final ParcelerArgsBundler bundler = new ParcelerArgsBundler();

	private final Bundle mArguments;

	public EditRobotDetailsFragmentBuilder(@NonNull Robot robot) {
		mArguments = new Bundle();

		// The marker key lets injectArguments detect a missing robot argument without unparcelling
		// anything.
		mArguments.putBoolean("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.robot", true);
		bundler.put("robot", robot, mArguments);
	}

	@NonNull public static EditRobotDetailsFragment newEditRobotDetailsFragment(@NonNull Robot robot) {
		return new EditRobotDetailsFragmentBuilder(robot).build();
	}

	/**
	 * Throws IllegalStateException when the fragment has no arguments or they lack the robot
	 * marker.
	 */
	public static final void injectArguments(@NonNull EditRobotDetailsFragment fragment) {
		Bundle args = fragment.getArguments();
		if (args == null) {
			throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
		}
		if (!args.containsKey("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.robot")) {
			throw new IllegalStateException("required argument robot is not set");
		}
		fragment.robot = (Robot) bundler.get("robot", args);
	}

	@NonNull public EditRobotDetailsFragment build() {
		EditRobotDetailsFragment fragment = new EditRobotDetailsFragment();
		fragment.setArguments(mArguments);
		return fragment;
	}

	/**
	 * Both build methods attach the same Bundle instance, so every fragment from one builder
	 * shares it.
	 */
	@NonNull public <F extends EditRobotDetailsFragment> F build(@NonNull F fragment) {
		fragment.setArguments(mArguments);
		return fragment;
	}
}
