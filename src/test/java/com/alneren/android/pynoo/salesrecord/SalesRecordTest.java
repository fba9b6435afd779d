/*
 * Checks the workbench sales-record screens against stub replies: the overview opened by deep
 * link, the period charts, the per-day order list and the overview's failure path. Each test sets
 * the reply for an ApiOrder endpoint, builds the activity and waits for its views to fill. It then
 * reads the views, and reads the request sent through lastRequest. route resolves a link as the
 * system would, so the manifest's mapping is covered as well.
 */
package com.alneren.android.pynoo.salesrecord;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.alneren.android.pynoo.BackendTest;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.workbench.salesrecord.OrderTransactionListActivity;
import com.alneren.android.pynoo.controllers.workbench.salesrecord.SalesRecordMainActivity;
import com.alneren.android.pynoo.controllers.workbench.salesrecord.StatisticsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Workbench sales records: the overview, the charts by period and the per-day lists. */
public class SalesRecordTest extends BackendTest {

    /**
     * Scans every recorded request and keeps the last match, so after a screen asks the same
     * endpoint again the newest body is checked. It returns null when nothing matched, and callers
     * that call contains on it then throw.
     */
    private String lastRequest(String path) {
        String found = null;
        for (String r : server.requests()) if (r.contains(path)) found = r;
        return found;
    }

    /**
     * Resolves the link through the package manager and points the intent at the resolved
     * activity; a link with no handler gives a null ResolveInfo and throws here.
     */
    private Intent route(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    @Test
    public void overviewFromTheWorkbenchLinkShowsTodayAndYesterday() throws Exception {
        // The overview reply is a one-element array holding today's and yesterday's orders, money
        // and visits.
        reply("ApiOrder/getSaleTotalList", "[{\"today_order\":\"5\",\"yesterday_order\":\"3\",\"today_money\":\"120.50\","
                + "\"yesterday_money\":\"80.00\",\"today_view\":\"40\",\"yesterday_view\":\"33\"}]");
        Intent intent = route("pynoo://salesrecord");
        assertEquals(SalesRecordMainActivity.class.getName(), intent.getComponent().getClassName());
        final SalesRecordMainActivity activity = Robolectric.buildActivity(SalesRecordMainActivity.class, intent).setup().get();
        final TextView todayMoney = activity.findViewById(R.id.tvTodayValueByDailyAmountForWorkBenchToolSalesRecordMain);
        // The money label filling in marks the reply as shown.
        waitUntil(() -> "120.50".equals(todayMoney.getText().toString()));
        assertEquals("33", ((TextView) activity.findViewById(R.id.tvYestodayValueByDailyVisitorForWorkBenchToolSalesRecordMain)).getText().toString());

        // Tapping the daily-order tile opens the per-day order list.
        activity.findViewById(R.id.llDailyOrderForWorkBenchToolSalesRecordMain).performClick();
        assertEquals(OrderTransactionListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chartsAreDrawnPerPeriod() throws Exception {
        // Each series is a list of one-key objects mapping a date to a value, two days per series.
        reply("ApiOrder/totalChartGet", "{\"order\":[{\"2017-01-01\":\"1\"},{\"2017-01-02\":\"3\"}],"
                + "\"visit\":[{\"2017-01-01\":\"60\"},{\"2017-01-02\":\"20\"}],"
                + "\"money\":[{\"2017-01-01\":\"10.5\"},{\"2017-01-02\":\"0\"}]}");
        Intent intent = route("pynoo://statistics");
        final StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class, intent).setup().get();
        waitUntil(() -> activity.findViewById(R.id.lvForOrderTransaction) != null
                && activity.findViewById(R.id.lvForEveryDay) != null && activity.findViewById(R.id.lvForSalesRecord) != null);
        // The first load asks for period type 1.
        assertTrue(lastRequest("ApiOrder/totalChartGet").contains("\"type\":\"1\""));
        LineChartView orders = activity.findViewById(R.id.lvForOrderTransaction);
        // at most 3 orders: ticks 1..5 and one step of headroom; the whole range is shown
        assertEquals(6f, orders.getMaximumViewport().top, 0.001f);
        assertEquals(orders.getMaximumViewport(), orders.getCurrentViewport());
        // Two days in the reply give two points on the order line.
        assertEquals(2, orders.getLineChartData().getLines().get(0).getValues().size());

        // A one-day reply is set before the month tab is tapped, so the redraw can be told apart
        // from the first chart.
        reply("ApiOrder/totalChartGet", "{\"order\":[{\"2017-01-01\":\"0\"}],\"visit\":[{\"2017-01-01\":\"0\"}],\"money\":[{\"2017-01-01\":\"0\"}]}");
        activity.findViewById(R.id.month_id).performClick();
        // The month tab requests again with type 2 and redraws the line with the single point from
        // the new reply.
        waitUntil(() -> lastRequest("ApiOrder/totalChartGet").contains("\"type\":\"2\"")
                && ((LineChartView) activity.findViewById(R.id.lvForOrderTransaction)).getLineChartData().getLines().get(0).getValues().size() == 1);
    }

    @Test
    public void dailyOrderListShowsEachDayFromTheFirstOffset() throws Exception {
        // Builds 20 rows dated 2017-01-01 to 2017-01-20, padding days below 10 with a zero, each
        // with num equal to its day.
        StringBuilder rows = new StringBuilder("[");
        for (int i = 1; i <= 20; i++) {
            rows.append(i > 1 ? "," : "").append("{\"date\":\"2017-01-").append(i < 10 ? "0" : "").append(i).append("\",\"num\":\"").append(i).append("\"}");
        }
        reply("ApiOrder/getSaleTotalByDay", rows.append("]").toString());
        final OrderTransactionListActivity activity = Robolectric.buildActivity(OrderTransactionListActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.tvDateForWorkBenchToolSalesRecordDailyOrderListDailyListItemOdd) != null);
        // The first row uses the odd-row layout and shows the first date.
        assertEquals("2017-01-01", ((TextView) activity.findViewById(R.id.tvDateForWorkBenchToolSalesRecordDailyOrderListDailyListItemOdd)).getText().toString());
        String sent = lastRequest("ApiOrder/getSaleTotalByDay");
        // The first page is asked from offset 0 with page size 20.
        assertTrue(sent, sent.contains("\"type\":\"1\"") && sent.contains("\"pageindex\":\"0\"") && sent.contains("\"pagesize\":\"20\""));
    }

    @Test
    public void failedOverviewReportsResultOne() throws Exception {
        replyFailure("ApiOrder/getSaleTotalList", "服务器忙");
        final SalesRecordMainActivity activity = Robolectric.buildActivity(SalesRecordMainActivity.class).setup().get();
        // A failed overview request ends up setting result code 1 on the activity.
        waitUntil(() -> shadowOf(activity).getResultCode() == 1);
    }
}
