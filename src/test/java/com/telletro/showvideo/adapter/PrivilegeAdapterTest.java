/*
 * Checks the adapter that renders privilege rows in four kinds, chosen by the type strings "1" to
 * "4", and the pretty-id recommend adapter. Rows are built directly from the adapters into a plain
 * FrameLayout. Selection is read back as a string of 0s and 1s, one per row, from the visibility
 * of each row's select mark.
 */
package com.telletro.showvideo.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telletro.showvideo.http.entity.GetBeautifulNumItemEntity;
import com.telletro.showvideo.http.entity.PrettyCodeRecommendtListEntity;
import com.telletro.showvideo.http.entity.PrivilegeEntiry;
import com.telletro.showvideo.util.CommonData;
import com.telletro.talentlive.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivilegeAdapterTest {
    /**
     * A bare activity supplies the context, colours and inflation the adapters need.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);

    /**
     * nmtitle is HTML, so a shown "Star" proves the markup is rendered rather than printed as
     * text.
     */
    private static PrivilegeEntiry row(String isselect, String isexpire, String prettycode, String mark) {
        PrivilegeEntiry e = new PrivilegeEntiry();
        e.isselect = isselect;
        e.isexpire = isexpire;
        e.prettycode = prettycode;
        e.prettymark = mark;
        e.nmtitle = "<b>Star</b>";
        e.nstitle = "Shines " + mark;
        e.mtitle = "Car " + mark;
        e.html_t = "<b>Car " + mark + "</b>";
        e.html_c1 = "grow 5";
        e.html_c2 = "300 beans";
        return e;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int color(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    private String marks(PrivilegeAdapter adapter) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // For example, "100" means only the first of three rows shows its mark.
            s.append(adapter.getView(i, null, parent).findViewById(R.id.select_iv).getVisibility() == View.VISIBLE ? 1 : 0);
        }
        return s.toString();
    }

    @Test
    public void showsEachKindOfRowAndMovesTheSelection() {
        // Type "1": the name comes from nmtitle without its tags and the explanation from nstitle;
        // a row with isselect and isexpire "0" gets the unfocused name colour and no mark.
        View medal = new PrivilegeAdapter(activity, Arrays.asList(row("0", "0", null, "m")), "1").getView(0, null, parent);
        assertEquals("Star", text(medal, R.id.name_tv));
        assertEquals("Shines m", text(medal, R.id.explain_tv));
        assertEquals(activity.getColor(R.color.ue_liveroom_reg_unfocus), color(medal, R.id.name_tv));
        assertEquals(View.GONE, medal.findViewById(R.id.select_iv).getVisibility());

        View family = new PrivilegeAdapter(activity, Arrays.asList(row("0", "1", null, "f")), "2").getView(0, null, parent);
        assertEquals("Star", text(family, R.id.name_tv));
        assertEquals("Shines f", text(family, R.id.explain_tv));

        // Type "3": for "a-88888-2" the middle part is shown as the id and the last part picks the
        // id colour; the second code ends up as plain text in name_tv, in the unfocused colour,
        // with the pretty layout hidden.
        List<PrivilegeEntiry> codes = Arrays.asList(row("1", "1", "a-88888-2", "88888"), row("0", "0", "a-66666-0", "66666"), row("0", "1", "a-77777-3", "77777"));
        PrivilegeAdapter pretty = new PrivilegeAdapter(activity, codes, "3");
        View styled = pretty.getView(0, null, parent);
        assertEquals(View.VISIBLE, styled.findViewById(R.id.pretty_layout).getVisibility());
        assertEquals("88888", text(styled, R.id.prettyid_textview));
        assertEquals(CommonData.getPrettyCodeColorByType("2"), color(styled, R.id.prettyid_textview));
        assertEquals(activity.getColor(R.color.ue_setting_textview_color), color(styled, R.id.name_tv));
        View plain = pretty.getView(1, null, parent);
        assertEquals(View.GONE, plain.findViewById(R.id.pretty_layout).getVisibility());
        assertEquals("66666", text(plain, R.id.name_tv));
        assertEquals(activity.getColor(R.color.ue_liveroom_reg_unfocus), color(plain, R.id.name_tv));
        assertEquals("100", marks(pretty));
        // getBeforeSelectIndex returns the row selected before, 0 here, and moves the mark to row
        // 2, turning "100" into "001".
        assertEquals(0, pretty.getBeforeSelectIndex(2));
        assertEquals("001", marks(pretty));
        // updataGoodsNum(false, 1) moves the mark to row 1, while updataGoodsNum(true, 2) leaves
        // no row marked.
        pretty.updataGoodsNum(false, 1);
        assertEquals("010", marks(pretty));
        pretty.updataGoodsNum(true, 2);
        assertEquals("000", marks(pretty));

        // Type "4": car rows show name, grow value and price text, and selecting 0 then 1 moves
        // the single mark back and forth.
        PrivilegeAdapter cars = new PrivilegeAdapter(activity, Arrays.asList(row("0", "1", null, "A"), row("1", "1", null, "B")), "4");
        View car = cars.getView(0, null, parent);
        assertEquals("Car A", text(car, R.id.carname_textview));
        assertEquals("grow 5", text(car, R.id.cargrowvalue_textview));
        assertEquals("300 beans", text(car, R.id.value_textview));
        assertEquals("01", marks(cars));
        cars.getBeforeSelectIndex(0);
        assertEquals("10", marks(cars));
        cars.getBeforeSelectIndex(1);
        assertEquals("01", marks(cars));
        // After setData with one unselected row there is no earlier selection, so -1 comes back
        // and the new row is marked.
        cars.setData(Arrays.asList(row("0", "1", null, "C")));
        assertEquals(-1, cars.getBeforeSelectIndex(0));
        assertEquals("1", marks(cars));
    }

    @Test
    public void recommendRowShowsIdAndPriceAndHandsItToTheBuyer() {
        // The row shows the entry with code "a-66666-3": 66666 in the colour for "3", with the
        // price HTML shown without its tags.
        GetBeautifulNumItemEntity other = new GetBeautifulNumItemEntity(), code = new GetBeautifulNumItemEntity(), key = new GetBeautifulNumItemEntity();
        other.type = "1";
        other.prettycode = "a-11111-1";
        code.type = "2";
        code.prettycode = "a-66666-3";
        key.pricestyle = "<b>100</b> beans";
        PrettyCodeRecommendtListEntity entity = new PrettyCodeRecommendtListEntity();
        entity.key = key;
        entity.list = new ArrayList<>(Arrays.asList(code, other));
        // A lambda cannot assign local variables, so the callback's two arguments are captured in
        // this array.
        Object[] chosen = new Object[2];
        View row = new PrettyCodeRecommendContentAdapter(activity, new ArrayList<>(Arrays.asList(entity)),
                (e, id) -> { chosen[0] = e; chosen[1] = id; }).getView(0, null, parent);
        assertEquals("66666", text(row, R.id.prettyid_textview));
        assertEquals(CommonData.getPrettyCodeColorByType("3"), color(row, R.id.prettyid_textview));
        assertEquals("100 beans", text(row, R.id.price_tv));
        // A click on the row hands the callback the whole list entity and the bare id 66666.
        row.performClick();
        assertSame(entity, chosen[0]);
        assertEquals("66666", chosen[1]);
    }
}
