/*
 * Robolectric tests of the privacy protocol that WelcomeActivity shows on a first start. Each test
 * finds the most recent dialog through ShadowDialog, taps its buttons by id, then checks the
 * protocol flag in SPURecordUtil and whether the activity is finishing. Agreeing sets the flag and
 * leads to GuideActivity. Refusing opens a second dialog that can show the protocol again.
 */
package com.dy.njyp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dy.njyp.AppTestCase;
import com.dy.njyp.mvp.ui.activity.login.GuideActivity;
import com.dy.njyp.mvp.ui.activity.login.WelcomeActivity;
import com.dy.njyp.util.SPURecordUtil;
import com.dy.njyp.widget.dialog.ProtocolDialog;
import com.dy.njyp.widget.dialog.ProtocolNorDialog;
import com.dy.njyp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Job: accept the privacy protocol on the first start; refusing it asks once more, refusing twice leaves the app. */
public class PrivacyAgreementTest extends AppTestCase {

    /**
     * The dialog can appear after setup returns, so the test polls for it before checking its
     * type. The stored flag is still false until the user agrees.
     */
    @Test
    public void firstStartShowsTheProtocolAndAgreeingRecordsIt() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog);
        assertTrue(dialog.isShowing());
        assertFalse(SPURecordUtil.getShowProtocol());

        // tv_go is the agree button; 300 ms later the flag has to be stored.
        dialog.findViewById(R.id.tv_go).performClick();
        run(300);
        assertTrue(SPURecordUtil.getShowProtocol());
        // A first-run guest goes on to the guide once the server's init answers.
        assertTrue(waitFor(welcome::isFinishing));
        assertEquals(GuideActivity.class.getName(),
                Shadows.shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingTwiceLeavesTheApp() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        // On the protocol dialog, tv_close refuses and opens the second dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();
        run(300);
        Dialog second = ShadowDialog.getLatestDialog();
        // The class is compared exactly, so a subclass of ProtocolNorDialog would not pass.
        assertEquals(ProtocolNorDialog.class, second.getClass());
        // 查看协议 shows the protocol again, and refusing it asks once more.
        TextView view = second.findViewById(R.id.tv_view);
        assertEquals("查看协议", view.getText().toString());
        view.performClick();
        run(300);
        assertEquals(ProtocolDialog.class, ShadowDialog.getLatestDialog().getClass());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();
        run(300);
        second = ShadowDialog.getLatestDialog();
        assertEquals(ProtocolNorDialog.class, second.getClass());
        // Refusing a second time leaves the flag unset and finishes the welcome screen.
        second.findViewById(R.id.tv_close).performClick();
        run(300);
        assertFalse(SPURecordUtil.getShowProtocol());
        assertTrue(welcome.isFinishing());
    }
}
