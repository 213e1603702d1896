/*
 * Runs the address screens end to end against the server state: the manage list, the add form and
 * the edit form, each built with Robolectric after logIn. fill types the form fields, then opens
 * the area picker and taps a province, city, county and street in turn. It does each tap through
 * pick, which waits until that level has loaded the name. The tests save, check what the server
 * stored, and hand the result back to the manage screen with receiveResult so it reloads.
 * toCountyWithoutStreets switches to a county that has no streets, and the second test uses it to
 * check that the chosen street is cleared. Loads are asynchronous, so each check polls with
 * waitFor.
 */
package me.zalverel.module.user.personalSetting.addressmanage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressManageActivityTest extends ServerTest {

    /** The row of the list whose consignee is the given name, or null. */
    private static View row(ListView list, String consignee) {
        // Each row is built fresh through the adapter's getView with no convert view, so the text
        // comes from the adapter's binding rather than from laid-out children.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (consignee.equals(((TextView) row.findViewById(R.id.tv_consignee)).getText().toString())) return row;
        }
        // Returning null lets callers write row(...) != null as a waitFor condition while the list
        // is still loading.
        return null;
    }

    /** Waits for the region level to list the name, then taps it. */
    private static void pick(Activity form, int listId, String name) throws Exception {
        ListView list = form.findViewById(listId);
        // Returns false until this level lists the name, so waitFor keeps polling; once found, the
        // item's performClick result ends the wait. Items are cast straight to TextView, so each
        // row view of a level must itself be the text view.
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View item = list.getAdapter().getView(i, null, list);
                if (name.equals(((TextView) item).getText().toString())) return item.performClick();
            }
            return false;
        });
    }

    /**
     * Reads the intent queued by the last startActivityForResult, so the test can build the next
     * screen from it and later hand the same intent back with receiveResult.
     */
    private Intent nextForResult(Activity from) {
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    @Test
    public void addEditSetDefaultAndDelete() throws Exception {
        logIn();
        Activity manage = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
        ListView list = manage.findViewById(R.id.lv_address);
        // The seeded address (consignee "Test Fan") must show first; the server then holds one
        // address, so the added one lands at index 1.
        waitFor(() -> row(list, "Test Fan") != null);

        manage.findViewById(R.id.btn_add).performClick();
        Intent addIntent = nextForResult(manage);
        Activity add = Robolectric.buildActivity(AddAddressActivity.class, addIntent).setup().get();
        fill(add, "12000000000");
        // The area label joins the four picked names with single spaces.
        assertEquals("North Province River City Old Town", ((TextView) add.findViewById(R.id.tv_address)).getText().toString());
        add.findViewById(R.id.btn_save).performClick(); // refused: 120... is no mobile number
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000000");
        add.findViewById(R.id.btn_save).performClick();
        // The form finishes only after a save goes through, so waiting on isFinishing also waits
        // for the server call.
        waitFor(add::isFinishing);
        assertEquals(2, server.state().addresses.size());
        // added is the server's own map for the new address, so later asserts on it see the change
        // made through EditAddressActivity without reading the list again.
        Map<String, Object> added = server.state().addresses.get(1);
        assertEquals("13900000000", added.get("mobile"));
        assertEquals("Market Street", added.get("twon"));
        // Returns RESULT_OK to the manage screen for the add intent; the reload that brings up the
        // "Bob" row follows from it.
        shadowOf(manage).receiveResult(addIntent, Activity.RESULT_OK, null);
        waitFor(() -> row(list, "Bob") != null);
        String shown = ((TextView) row(list, "Bob").findViewById(R.id.tv_address)).getText().toString();
        // The shown address must contain the picked street and end with the detail address typed
        // in fill.
        assertTrue(shown, shown.contains("Market Street") && shown.endsWith("2 Harbour Road"));

        row(list, "Bob").findViewById(R.id.tv_edit).performClick();
        Intent editIntent = nextForResult(manage);
        Activity edit = Robolectric.buildActivity(EditAddressActivity.class, editIntent).setup().get();
        EditText consignee = edit.findViewById(R.id.et_consignee);
        // The edit form loads the address asynchronously, so the test waits for the loaded
        // consignee before typing over it.
        waitFor(() -> "Bob".equals(consignee.getText().toString()));
        consignee.setText("Bob Lee");
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Bob Lee", added.get("consignee"));
        // Changing only the name keeps the street id the address was saved with, 1111.
        assertEquals(1111, added.get("twonId"));
        shadowOf(manage).receiveResult(editIntent, Activity.RESULT_OK, null);
        waitFor(() -> row(list, "Bob Lee") != null);

        row(list, "Bob Lee").findViewById(R.id.cb_default).performClick();
        // The row is fetched again on each poll because the list rebinds after the server answers;
        // it must end with its check box checked.
        waitFor(() -> row(list, "Bob Lee") != null && ((CheckBox) row(list, "Bob Lee").findViewById(R.id.cb_default)).isChecked());
        // Making Bob Lee the default leaves the seeded address at index 0 with isDefault 0.
        assertEquals(0, server.state().addresses.get(0).get("isDefault"));

        row(list, "Bob Lee").findViewById(R.id.tv_delete).performClick();
        // Deleting asks in a dialog first; the latest dialog's confirm button sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // One row is left, the seeded address.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, server.state().addresses.size());
    }

    /** Fills the new-address form down to a street. */
    private static void fill(Activity add, String phone) throws Exception {
        ((EditText) add.findViewById(R.id.et_consignee)).setText("Bob");
        ((EditText) add.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) add.findViewById(R.id.et_detail_address)).setText("2 Harbour Road");
        // Opens the area picker before the first pick; each later pick waits for its level to load
        // after the previous tap.
        add.findViewById(R.id.ll_area).performClick();
        pick(add, R.id.lv_area, "North Province");
        pick(add, R.id.lv_city, "River City");
        pick(add, R.id.lv_county, "Old Town");
        pick(add, R.id.lv_street, "Market Street");
    }

    /** From a picked street, back to the county tab and on to a county that has no streets. */
    private static void toCountyWithoutStreets(Activity form) throws Exception {
        // Reopens the picker and selects the county tab, so the county level shows again.
        form.findViewById(R.id.ll_area).performClick();
        form.findViewById(R.id.rb_county).performClick();
        pick(form, R.id.lv_county, "New Town");
        // ll_select turning GONE shows the picker closed by itself, as a county with no streets
        // leaves nothing more to pick.
        waitFor(() -> form.findViewById(R.id.ll_select).getVisibility() == View.GONE);
    }

    @Test
    public void aCountyWithoutStreetsDropsTheStreetAndReopensAtTheCounty() throws Exception {
        logIn();
        Activity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        fill(add, "13900000000");
        toCountyWithoutStreets(add);
        // With the street dropped, its label falls back to the select hint text.
        assertEquals(add.getString(R.string.select_hint), ((TextView) add.findViewById(R.id.tv_street)).getText().toString());
        add.findViewById(R.id.ll_area).performClick();
        // Reopening now lands on the county level, the last level that still holds a choice.
        assertEquals(View.VISIBLE, add.findViewById(R.id.lv_county).getVisibility());
        add.findViewById(R.id.btn_save).performClick();
        waitFor(add::isFinishing);
        // The new address at index 1 is saved with twonId 0, no street.
        assertEquals(0, server.state().addresses.get(1).get("twonId"));

        // Edits the seeded address, addressId 1, which the server keeps at index 0.
        Activity edit = Robolectric.buildActivity(EditAddressActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EditAddressActivity.class).putExtra("addressId", 1)).setup().get();
        waitFor(() -> "Test Fan".equals(((EditText) edit.findViewById(R.id.et_consignee)).getText().toString()));
        edit.findViewById(R.id.ll_area).performClick(); // the seeded address ends at its county
        assertEquals(View.VISIBLE, edit.findViewById(R.id.lv_county).getVisibility());
        // A county with streets and then a street are chosen before switching back, so the edit
        // form is also checked for dropping an earlier street.
        pick(edit, R.id.lv_county, "Old Town");
        pick(edit, R.id.lv_street, "Market Street");
        toCountyWithoutStreets(edit);
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(edit::isFinishing);
        // The saved county id is the one asserted here, and twonId is 0 again.
        assertEquals(112, server.state().addresses.get(0).get("districtId"));
        assertEquals(0, server.state().addresses.get(0).get("twonId"));
    }
}
