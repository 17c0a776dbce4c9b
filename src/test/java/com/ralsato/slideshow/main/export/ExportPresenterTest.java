/*
 * Robolectric tests for two pieces of ExportPresenter state. The first checks the rate prompt,
 * which needs the shared FlagStore enabled and a launch count of at least two, and stops appearing
 * once it has been answered. The second checks the tip flag, which is stored in AdPreferences.
 */
package com.ralsato.slideshow.main.export;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.ralsato.slideshow.FlagStore;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.prefs.AdPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExportPresenterTest {

    @Test
    public void theRatePromptComesFromTheSecondEditorVisitUntilAnswered() {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with null because these paths are exercised without its constructor argument.
        ExportPresenter presenter = new ExportPresenter(null);
        // A video preview has been opened in this run.
        FlagStore.getDefault().setEnabled(true);
        presenter.incrementLaunchCount();
        presenter.showRatePrompt(editor);
        // After only one counted launch, no dialog has been created.
        assertNull(ShadowDialog.getLatestDialog());

        presenter.incrementLaunchCount();
        presenter.showRatePrompt(editor);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // "No" answers it as well as "Rate" does: it does not come back.
        prompt.findViewById(R.id.cancel_button).performClick();
        presenter.showRatePrompt(editor);
        // No new dialog is created after the answer; the latest one is still the cancelled prompt.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theTipIsMarkedShownUntilHidden() {
        ExportPresenter presenter = new ExportPresenter(null);
        // A separate AdPreferences over the same application reads the flag that showTip and
        // hideTip write.
        AdPreferences preferences = new AdPreferences(RuntimeEnvironment.getApplication());
        presenter.showTip();
        assertTrue(preferences.getTipShownPref().get());
        presenter.hideTip();
        assertFalse(preferences.getTipShownPref().get());
    }
}
