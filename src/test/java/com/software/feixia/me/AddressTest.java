/*
 * Tests the address list, the address editor and the region picker against the server's tables.
 * The @Before step signs in, runs the splash screen and waits until the application holds region
 * data, which the picker reads. Helpers start the list and wait for a row count, read a row back
 * as text, turn the picker's wheels, and move into the editor and back. Each change is checked
 * both in the server's "addresses" rows and on the redrawn list. The last test builds the picker
 * by itself on a trimmed region tree.
 */
package com.software.feixia.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.feixia.InitActivity;
import com.software.feixia.MyApplication;
import com.software.feixia.R;
import com.software.feixia.activity.AddressItemEditActivity;
import com.software.feixia.activity.UserAllAddressListActivity;
import com.software.feixia.view.SelectAddressPopWindow;
import com.software.feixia.view.wheelview.WheelView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The address list and editor, the region picker filled from the tree the splash stored. */
public class AddressTest extends MeTestBase {
    /**
     * Shared by the set-up, which waits on its address data, and by the pick test, which reads
     * addressId.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * Controller of the list screen opened by list(); rows(), row(i), edit and the pause/resume
     * reload all read it, so list() must run first in any test that uses them.
     */
    private ActivityController<UserAllAddressListActivity> c;

    @Before
    public void splashStoresTheRegions() {
        signIn("13800000001");
        Robolectric.buildActivity(InitActivity.class).setup();
        // The region picker is filled from this data, so nothing may open it until the list is
        // non-empty.
        idleUntil(() -> !app.getAddressData().isEmpty(), 5000);
    }

    private UserAllAddressListActivity list(Intent i, int rows) {
        c = Robolectric.buildActivity(UserAllAddressListActivity.class, i).setup();
        // The rows appear after setup() returns, so the child count is polled rather than read
        // once.
        awaitRows(rows);
        return c.get();
    }

    private void awaitRows(int n) {
        // Counts laid-out child views of the ListView, not adapter items.
        idleUntil(() -> rows().getChildCount() == n, 5000);
    }

    private ListView rows() {
        return c.get().findViewById(R.id.listView);
    }

    /** Row i's content: name and full address, "*" when marked default. */
    private String row(int i) {
        // Child 0 of a row holds its content; child 1 holds the swipe menu that the delete test
        // clicks.
        View v = ((ViewGroup) rows().getChildAt(i)).getChildAt(0);
        return (v.findViewById(R.id.item_addresslist_iv_isdefault).getVisibility() == View.VISIBLE ? "*" : "")
                + ((TextView) v.findViewById(R.id.item_addresslist_tv_address_parent)).getText() + " "
                + ((TextView) v.findViewById(R.id.item_addresslist_tv_address_detail)).getText();
    }

    private static void type(AddressItemEditActivity e, int id, String s) {
        ((TextView) e.findViewById(id)).setText(s);
    }

    /** Opens the region picker (no view holds focus), turns its wheels to the given items and confirms. */
    private static void pickRegion(AddressItemEditActivity e, int... items) {
        shadowOf(e).setCurrentFocus(null);
        tap(e, R.id.ll_chose_address);
        // The picker is the application's most recent popup window.
        View p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int[] wheels = {R.id.ppw_selectarea_wheelview_province, R.id.ppw_selectarea_wheelview_city, R.id.ppw_selectarea_wheelview_district};
        // Wheels are set in province, city, district order, and only as many as items are given;
        // with no items the confirm keeps the first entries, which the empty-field test shows to
        // be the first province, city and district.
        for (int i = 0; i < items.length; i++) ((WheelView) p.findViewById(wheels[i])).setCurrentItem(items[i]);
        p.findViewById(R.id.ppw_selectarea_tv_sure).performClick();
    }

    /**
     * Opens row's editor through its edit button and waits until the editor has loaded the stored
     * consignee name.
     */
    private AddressItemEditActivity edit(int row) {
        ((ViewGroup) rows().getChildAt(row)).getChildAt(0).findViewById(R.id.edit_address).performClick();
        AddressItemEditActivity e = next(AddressItemEditActivity.class);
        awaitText(e, R.id.editaddress_et_user, "张小鲜");
        return e;
    }

    /**
     * Submits, waits for the given toast and requires the editor to finish itself.
     */
    private void save(AddressItemEditActivity e, String toast) {
        tap(e, R.id.subument_address);
        awaitToast(toast);
        assertTrue(e.isFinishing());
    }

    @Test
    public void theDefaultIsListedFirstAndMarked() {
        // Record 2 becomes the default, so the list must put it above record 1 rather than keep id
        // order.
        row("addresses", 1).put("isDefault", false);
        row("addresses", 2).put("isDefault", true);
        list(new Intent(), 2);
        assertEquals("*张小鲜 广东省 深圳市 南山区 科技园南路10号", row(0));
        assertEquals("张小鲜 广东省 广州市 天河区 天河路385号", row(1));
    }

    @Test
    public void anAddressIsAddedWithTheRegionPickerAndMadeTheDefault() {
        list(new Intent(), 2);
        tap(c.get(), R.id.add_address);
        AddressItemEditActivity e = next(AddressItemEditActivity.class);
        type(e, R.id.editaddress_et_user, "王小虾");
        type(e, R.id.editaddress_et_phone, "13900000009");
        // Items 1, 1, 2 yield province 2, city 202 and district 20203, as checked in the stored
        // row below.
        pickRegion(e, 1, 1, 2);
        assertEquals("浙江省宁波市鄞州区", text(e, R.id.editaddress_tv_search));
        type(e, R.id.editaddress_et_detail, "中山路8号");
        tap(e, R.id.editaddress_rl_default);
        save(e, "添加地址成功");
        // The server already holds three address rows, so the new one is id 4 and belongs to user
        // 1.
        JsonMap<String, Object> a = row("addresses", 4);
        assertEquals("1 2 202 20203 true", a.get("UserId") + " " + a.get("province") + " " + a.get("city") + " " + a.get("district") + " " + a.get("isDefault"));
        // Ticking default on the new address clears the flag on record 1.
        assertFalse(row("addresses", 1).getBoolean("isDefault"));
        // Pausing and resuming reloads the list, which now shows three rows with the new default
        // on top.
        c.pause().resume();
        awaitRows(3);
        assertEquals("*王小虾 浙江省 宁波市 鄞州区 中山路8号", row(0));
    }

    @Test
    public void anEmptyFieldIsRefusedWithTheScreensMessage() {
        // Built straight from an intent with msg1 "0", without the list, since only the checks run
        // before any save.
        AddressItemEditActivity e = Robolectric.buildActivity(AddressItemEditActivity.class, new Intent().putExtra("msg1", "0")).setup().get();
        tap(e, R.id.subument_address);
        awaitToast("请填写收货人的姓名！");
        type(e, R.id.editaddress_et_user, "王小虾");
        type(e, R.id.editaddress_et_phone, "1390000");
        tap(e, R.id.subument_address);
        awaitToast("请输入11位的手机号！");
        type(e, R.id.editaddress_et_phone, "13900000009");
        tap(e, R.id.subument_address);
        awaitToast("请选择配送的区域！");
        // The picker writes the names joined with no spaces, while an edited stored address
        // (checked in a later test) shows them with spaces.
        pickRegion(e);
        assertEquals("广东省广州市天河区", text(e, R.id.editaddress_tv_search));
        tap(e, R.id.subument_address);
        awaitToast("请输入街道地址！");
        idleFor(300);
        // After a short wait the table still holds its three rows, so none of the refused submits
        // reached the server.
        assertEquals(3, server.data().table("addresses").size());
    }

    @Test
    public void editingKeepsTheDefaultUnlessAnotherIsTicked() {
        list(new Intent(), 2);
        AddressItemEditActivity e = edit(0);
        assertEquals("广东省 广州市 天河区", text(e, R.id.editaddress_tv_search));
        type(e, R.id.editaddress_et_detail, "天河路400号");
        save(e, "修改地址成功");
        // Saving without ticking default keeps record 1 the default and stores the joined address
        // with the new street.
        assertEquals("广东省 广州市 天河区 天河路400号", row("addresses", 1).get("consigneeAddress"));
        assertTrue(row("addresses", 1).getBoolean("isDefault"));
        e = edit(1);
        // Ticking default on record 2 moves the flag there and clears it on record 1.
        tap(e, R.id.editaddress_rl_default);
        save(e, "修改地址成功");
        assertTrue(row("addresses", 2).getBoolean("isDefault"));
        assertFalse(row("addresses", 1).getBoolean("isDefault"));
    }

    @Test
    public void theSwipeMenuDeletesAnAddress() {
        list(new Intent(), 2);
        ((ViewGroup) ((ViewGroup) rows().getChildAt(1)).getChildAt(1)).getChildAt(0).performClick();
        awaitToast("删除成功");
        assertNull(row("addresses", 2));
        awaitRows(1);
    }

    @Test
    public void anAddressPickedForAnOrderIsReturned() {
        // The "aa" extra makes the list return a choice instead of only showing addresses.
        UserAllAddressListActivity l = list(new Intent().putExtra("aa", "aa"), 2);
        rows().performItemClick(rows().getChildAt(1), 1, 1);
        assertTrue(l.isFinishing());
        // Picking row 1 ends the screen with result code 1, id "2" in msg4, and the same id stored
        // on the application.
        assertEquals(1, shadowOf(l).getResultCode());
        assertEquals("2", shadowOf(l).getResultIntent().getStringExtra("msg4"));
        assertEquals("2", app.addressId);
    }

    @Test
    public void aOneCityProvinceAfterAnotherCityGivesItsOwnIds() {
        // Province 2 is cut down to one city, and that city to one district, before the
        // application's region data is replaced.
        List<?> cities = (List<?>) server.data().find("regions", "ProviceId", 2).get("AdressCVOList");
        cities.subList(1, cities.size()).clear();
        List<?> districts = (List<?>) ((Map<?, ?>) cities.get(0)).get("AdressDVOList");
        districts.subList(1, districts.size()).clear();
        app.setAddressData(server.json(server.data().table("regions")));
        // A one-element array lets the lambda hand back the names and ids.
        String[] picked = new String[1];
        View p = new SelectAddressPopWindow(Robolectric.buildActivity(Activity.class).setup().get(),
                (names, ids) -> picked[0] = names + " " + ids).getContentView();
        ((WheelView) p.findViewById(R.id.ppw_selectarea_wheelview_city)).setCurrentItem(1);
        ((WheelView) p.findViewById(R.id.ppw_selectarea_wheelview_district)).setCurrentItem(2);
        ((WheelView) p.findViewById(R.id.ppw_selectarea_wheelview_province)).setCurrentItem(1);
        // City and district were turned to 1 and 2 while the first province was showing; turning
        // to province 2 must still report its only city and district, ids 201 and 20101, not ids
        // taken from the old positions.
        p.findViewById(R.id.ppw_selectarea_tv_sure).performClick();
        assertEquals("浙江省杭州市西湖区 2:201:20101", picked[0]);
    }
}
