package com.htc.vr.sdk.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayParametersTest {
    @Test
    public void passThroughParameterDefaults() {
        // An empty object enables pass-through with fade-in and leaves the positions and end alpha
        // at zero.
        VRPassThroughParameter noFade = new VRPassThroughParameter("{}");
        assertTrue(noFade.mEnable);
        assertTrue(noFade.mFadeInEnable);
        assertEquals(0, noFade.mBeginPosition);
        assertEquals(0, noFade.mEndPosition);
        assertEquals(0f, noFade.mEndAlpha, 0f);

        // A fadein object naming only beginAlpha gets 30, 40 and end alpha 1 for the fields it
        // leaves out, unlike the empty-object case.
        VRPassThroughParameter partial = new VRPassThroughParameter(
                "{\"enable\":false,\"fadein\":{\"beginAlpha\":0.5},\"support_image_settings\":true}");
        assertFalse(partial.mEnable);
        assertEquals(30, partial.mBeginPosition);
        assertEquals(40, partial.mEndPosition);
        assertEquals(0.5f, partial.mBeginAlpha, 0f);
        assertEquals(1f, partial.mEndAlpha, 0f);
        assertTrue(partial.mSupportImageSettings);
        assertTrue(partial.toString().contains("mIsDefault = false"));

        // Unparsable JSON leaves everything disabled and marks the parameter as default, unlike
        // "{}".
        VRPassThroughParameter bad = new VRPassThroughParameter("{not json");
        assertFalse(bad.mEnable);
        assertFalse(bad.mFadeInEnable);
        assertTrue(bad.toString().contains("mIsDefault = true"));
    }

    @Test
    public void overlayActionRangesExcludeTheirBounds() {
        // Both bounds are excluded. isFromOC is false at 2000 and 4000 but true at 3999;
        // isClientToOC is false at 4000 and 6000.
        assertFalse(VROverlayParameter.isFromOC(2000));
        assertTrue(VROverlayParameter.isFromOC(VROverlayParameter.ACTION_OC_GET_CLIENT_SURFACES_HEADLOCK_LEFT));
        assertTrue(VROverlayParameter.isFromOC(3999));
        assertFalse(VROverlayParameter.isFromOC(4000));
        assertFalse(VROverlayParameter.isClientToOC(4000));
        assertTrue(VROverlayParameter.isClientToOC(VROverlayParameter.ACTION_CLIENT_TO_OC_ENABLE_SPECTATOR_RECORDING));
        assertFalse(VROverlayParameter.isClientToOC(6000));
    }
}
