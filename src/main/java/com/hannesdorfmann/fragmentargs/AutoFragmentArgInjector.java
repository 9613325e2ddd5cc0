/*
 * Hands each listed fragment type to the static injectArguments method of its matching Builder.
 * The target's class is compared against each fragment class in turn, and the first match casts
 * the target and makes that single call.
 */
package com.hannesdorfmann.fragmentargs;

import com.sybevan.kamigamiapp.views.EditRobotDetailsFragment;
import com.sybevan.kamigamiapp.views.EditRobotDetailsFragmentBuilder;
import com.sybevan.kamigamiapp.views.GameControlsFragment;
import com.sybevan.kamigamiapp.views.GameControlsFragmentBuilder;
import com.sybevan.kamigamiapp.views.GameDescriptionFragment;
import com.sybevan.kamigamiapp.views.GameDescriptionFragmentBuilder;
import com.sybevan.kamigamiapp.views.GameEnvironmentFragment;
import com.sybevan.kamigamiapp.views.GameEnvironmentFragmentBuilder;
import com.sybevan.kamigamiapp.views.GameFragment;
import com.sybevan.kamigamiapp.views.GameFragmentBuilder;
import com.sybevan.kamigamiapp.views.GameGaugesFragment;
import com.sybevan.kamigamiapp.views.GameGaugesFragmentBuilder;
import com.sybevan.kamigamiapp.views.RobotDetailsFragment;
import com.sybevan.kamigamiapp.views.RobotDetailsFragmentBuilder;

/**
 * What the fragmentargs processor generates: FragmentArgs.inject(fragment) looks this class up by
 * name and it hands the fragment to its Builder's injectArguments. Other objects are left alone.
 */
public final class AutoFragmentArgInjector implements FragmentArgsInjector {

    @Override
    public void inject(Object target) {
        // This is exact class equality, not instanceof. A subclass of one of these fragments
        // matches no branch and passes through untouched, as does any unlisted type. A null target
        // fails here on getClass.
        Class<?> type = target.getClass();
        if (type == EditRobotDetailsFragment.class) {
            // The cast cannot fail, because the branch has already matched the exact class.
            EditRobotDetailsFragmentBuilder.injectArguments((EditRobotDetailsFragment) target);
        } else if (type == GameControlsFragment.class) {
            GameControlsFragmentBuilder.injectArguments((GameControlsFragment) target);
        } else if (type == GameDescriptionFragment.class) {
            GameDescriptionFragmentBuilder.injectArguments((GameDescriptionFragment) target);
        } else if (type == GameEnvironmentFragment.class) {
            GameEnvironmentFragmentBuilder.injectArguments((GameEnvironmentFragment) target);
        } else if (type == GameFragment.class) {
            GameFragmentBuilder.injectArguments((GameFragment) target);
        } else if (type == GameGaugesFragment.class) {
            GameGaugesFragmentBuilder.injectArguments((GameGaugesFragment) target);
        } else if (type == RobotDetailsFragment.class) {
            RobotDetailsFragmentBuilder.injectArguments((RobotDetailsFragment) target);
        }
    }
}
