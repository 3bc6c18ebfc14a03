/*
 * Tests editing the courier profile: name, sex and area change through dialogs and an area-picker
 * result, a save keeps them, the company changes through its picker, and a freshly opened profile
 * must show all four. A second test hands back a generated PNG as the album result and expects a
 * head image URL. Results are delivered with receiveResult; the company picker is actually opened
 * so its own result intent is used.
 */
package com.dralero.ctsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.area.AreaPickActivity;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.Area;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class ProfileTest extends PersonalAreaTest {

    /**
     * Gson reads the unquoted keys and single-quoted name leniently, so area(110108, name) gives
     * an Area with areaId 110108 and that name.
     */
    private static Area area(int id, String name) {
        return new Gson().fromJson("{areaId:" + id + ",areaName:'" + name + "'}", Area.class);
    }

    private static PersonalDetalActivity profile() throws Exception {
        PersonalDetalActivity profile = open(PersonalDetalActivity.class, new Intent());
        // The profile is returned only once its name text is filled in, taken as the sign that
        // loading finished.
        Backend.waitFor(() -> text(profile, R.id.tv_name).length() > 0);
        return profile;
    }

    @Test
    public void nameSexAreaAndCompanyAreKept() throws Exception {
        PersonalDetalActivity profile = profile();
        click(profile, R.id.rl_name);
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.et_name)).setText("李四");
        nameDialog.findViewById(R.id.tv_positive).performClick();
        click(profile, R.id.rl_sex);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_user_sex_woman).performClick();
        click(profile, R.id.rl_area);
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(AreaPickActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The three areas come back as separate extras; the reopened profile shows their names
        // joined with no separator.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putExtra(AreaPickActivity.KEY_PROVINCE, area(110000, "北京市")).putExtra(AreaPickActivity.KEY_CITY, area(110100, "北京市"))
                .putExtra(AreaPickActivity.KEY_AREA, area(110108, "海淀区")));
        // Name, sex and area are kept by this save; the company change below is stored on its own
        // with its own toast.
        click(profile, R.id.submit);
        toast("保存成功~");

        click(profile, R.id.vg_company_next);
        Backend.waitFor(() -> shadowOf(profile).peekNextStartedActivityForResult() != null);
        Intent toPicker = shadowOf(profile).getNextStartedActivityForResult().intent;
        ExpressQryCompanyActivity picker = open(ExpressQryCompanyActivity.class, toPicker);
        ExpandableListView companies = picker.findViewById(R.id.express_company_list);
        Backend.waitFor(() -> companies.getCount() > 0);
        // Not every row has a company-name view, so a null name is skipped; clicking the matching
        // row sets the picker's result intent.
        for (int i = 0; i < companies.getCount(); i++) {
            View row = companies.getAdapter().getView(i, null, companies);
            TextView name = row.findViewById(R.id.tv_company_name);
            if (name != null && "中通快递".contentEquals(name.getText())) {
                companies.performItemClick(row, i, companies.getItemIdAtPosition(i));
            }
        }
        // The picker was built on its own, so its result intent is handed back to the profile by
        // hand.
        shadowOf(profile).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        toast("修改成功");
        // The site line joins the new name and company with two spaces.
        assertEquals("李四  中通快递", text(profile, R.id.tv_site_name));

        PersonalDetalActivity reopened = profile();
        assertEquals("李四", text(reopened, R.id.tv_name));
        assertEquals("女", text(reopened, R.id.tv_sex));
        assertEquals("北京市北京市海淀区", text(reopened, R.id.tv_city));
        assertEquals("中通快递", text(reopened, R.id.tv_company));
    }

    @Test
    public void aPickedPhotoBecomesTheHeadImage() throws Exception {
        File photo = File.createTempFile("head", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 40 bitmap compressed to PNG gives a real image file for the profile to read.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PersonalDetalActivity profile = profile();
        click(profile, R.id.icon_site);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Intent album = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        toast("修改成功");
        // The head image becomes a URL on the local port with a numeric jpg name, so a pattern is
        // checked rather than one fixed value.
        assertTrue(CTSMApplication.getInstance().getCourierInfo().getHeadImg().matches("http://127.0.0.1:\\d+/img/\\d+\\.jpg"));
    }
}
