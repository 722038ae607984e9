/*
 * Moves LoadBase back through its steps: step 2 shows the first step and sets 1, step 3 hides the
 * step views, shows secondStepMessage and sets 2, step 4 calls showThirdStep, and other steps do
 * nothing.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.view.View;

final class StateClickListener implements View.OnClickListener {
    final LoadBase activity;

    StateClickListener(LoadBase loadbase) {
        activity = loadbase;
    }

    @Override
    public final void onClick(View view) {
        switch (activity.step) {
            default:
                break;

            case 2:
                // Here step is set after showFirstStep, while DialogResetListener sets it before.
                activity.showFirstStep();
                activity.step = 1;
                break;

            case 4:
                activity.hideStepViews();
                activity.showThirdStep();
                break;

            case 3:
                activity.hideStepViews();
                activity.messageText.setText(activity.secondStepMessage);
                activity.step = 2;
                break;
        }
    }
}
