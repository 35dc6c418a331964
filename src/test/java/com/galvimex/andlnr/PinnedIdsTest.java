/*
 * Checks that resource ids named by the quick text, core player and async image view R classes
 * resolve in the app's resources to the expected entries. It does so by inflating their layouts,
 * finding children by id and reading entry names back.
 */
package com.galvimex.andlnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The first commit's own R classes hold fixed ids: the resources they name resolve at those ids.
 */
@RunWith(RobolectricTestRunner.class)
public class PinnedIdsTest {

    @Test
    public void resourcesNamedByTheFirstCommitsRClassesResolveAtTheirIds() {
        final Resources res = AppHost.app().getResources();
        // Inflating with a null parent is enough to find the child by its pinned id.
        final View bar = LayoutInflater.from(AppHost.app()).inflate(com.galvimex.quicktext.R.layout.gd_quick_action_bar, null);
        assertNotNull(bar.findViewById(com.galvimex.quicktext.R.id.gdi_quick_text));
        assertEquals("gd_rack", res.getResourceEntryName(com.galvimex.quicktext.R.anim.gd_rack));
        assertEquals("QuickTextAnimationPopUpCenter", res.getResourceEntryName(com.galvimex.quicktext.R.style.QuickTextAnimationPopUpCenter));
        // The core player's app_name id must resolve to the same string as the app's own app_name.
        assertEquals(res.getString(R.string.app_name), res.getString(com.braderel.coreplayer.R.string.app_name));
        assertEquals("url", res.getResourceEntryName(com.galvimex.asyncimageview.R.attr.url));
        final View loader = LayoutInflater.from(AppHost.app()).inflate(com.galvimex.asyncimageview.R.layout.asyncimageviewwithloader, null);
        assertNotNull(loader.findViewById(com.galvimex.asyncimageview.R.id.asyncimageview));
    }
}
