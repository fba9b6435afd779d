/*
 * Draws one filled line chart of order counts per period from a list of string pairs, where
 * element 0 is a label text and element 1 a numeric count. Data arrives either through
 * setArguments, before the view exists, or through getData, afterwards. Both read the same bundle
 * keys into the fields, but only getData redraws. onCreateView looks up the chart view and draws
 * once, so drawChart always renders whatever the fields hold at that moment. A link in the layout
 * opens the full order list screen.
 */
package com.alneren.android.pynoo.controllers.workbench.salesrecord;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class OrderTransactionStatisticsFragment extends YCBaseFragment {

    /**
     * Assigned in onCreateView; drawChart writes into it, so getData must not run before the view
     * has been created.
     */
    private LineChartView chartView;
    private LineChartData chartData;
    /**
     * Each entry is [label, value]. Starts empty, so drawing before any arguments arrive produces
     * a chart with no points.
     */
    private ArrayList<String[]> orderRecords = new ArrayList<>();
    /**
     * Size of the list at its last assignment; 30 or 31 entries switch drawChart to the shorter x
     * label.
     */
    private int recordCount = 0;
    private String title = "";
    /**
     * Largest count, used only to choose the y-axis ticks; 5 or less gives fixed ticks 1 to 5.
     */
    private int maxValue = 0;
    /**
     * Picks the y-axis title in drawChart; a value other than "1" to "4" leaves the title empty.
     */
    private String type = "1";  // 类型

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_transaction_statistics, container, false);

        chartView = (LineChartView) rootView.findViewById(R.id.lvForOrderTransaction);
        rootView.findViewById(R.id.tvCheckAllOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext , OrderTransactionListActivity.class);
                startActivity(intent);
            }
        });

        // If setArguments ran before this, the chart shows that data; otherwise it shows the empty
        // defaults.
        drawChart();

        return rootView;
    }

    /**
     * Replaces all five fields from the bundle and redraws at once, so it needs chartView and the
     * fragment's resources to be available already.
     */
    public void getData(Bundle bundle){
        orderRecords = (ArrayList<String[]>) bundle.getSerializable("list_order");
        title = bundle.getString("title");
        maxValue = bundle.getInt("order_max_value");
        type = bundle.getString("type");
        recordCount = orderRecords.size();

        drawChart();
    }


    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        orderRecords = (ArrayList<String[]>) args.getSerializable("list_order");
        title = args.getString("title");
        maxValue = args.getInt("order_max_value");
        type = args.getString("type");
        recordCount = orderRecords.size();

    }

    /**
     * Builds the points and x labels, then the y ticks and axis title, and sets the data before
     * reading and widening the viewport.
     */
    private void drawChart() {
        // y：订单数
        List<PointValue> yValues = new ArrayList<>();
        List<Line> lines = new ArrayList<>();
        //x坐标值
        List<AxisValue> xValue = new ArrayList<>();

        for (int index = 0; index < orderRecords.size(); index++) {
            // The point's x is the list index and its y the parsed second element; a value that is
            // not a number throws NumberFormatException.
            yValues.add(new PointValue(index, Float.parseFloat(orderRecords.get(index)[1])));
            float x = index;
            // With 30 or 31 entries the label keeps text from index 8, otherwise from index 5. For
            // a 10-character label that is the last 2 or the last 5 characters. Labels not longer
            // than the cut add no axis value, so that x position stays unlabelled.
            if (recordCount == 30 || recordCount == 31) {
                if (orderRecords.get(index)[0].length() > 8)
                    xValue.add(new AxisValue(x, orderRecords.get(index)[0].substring(8).toCharArray()));
            } else {
                if (orderRecords.get(index)[0].length() > 5)
                    xValue.add(new AxisValue(x, orderRecords.get(index)[0].substring(5).toCharArray()));
            }
        }

        Line cityLine = new Line(yValues);
        cityLine = new Line(yValues);
        cityLine.setColor(getResources().getColor(R.color.self_linear_order_red));
        cityLine.setHasPoints(false);// 是否显示点位
        cityLine.setFilled(true);// 是否填充面积
        cityLine.setStrokeWidth(1);
        lines.add(cityLine);

        chartData = new LineChartData(lines);
        //设置x轴
        chartData.setAxisXBottom(new Axis(xValue).setHasLines(true).setTextColor(Color.BLACK));

        //设置y轴
        List<AxisValue> yValue = new ArrayList<>();
        // Top tick value, 5 unless maxValue exceeds 5. Then Utils.getMaximum supplies the top, and
        // ticks step by a fifth of it: a top of 50 gives 10, 20, 30, 40 and 50.
        int paramInt = 5;
        if (maxValue <= 5) {
            yValue.add(new AxisValue(1, String.valueOf("1").toCharArray()));
            yValue.add(new AxisValue(2, String.valueOf("2").toCharArray()));
            yValue.add(new AxisValue(3, String.valueOf("3").toCharArray()));
            yValue.add(new AxisValue(4, String.valueOf("4").toCharArray()));
            yValue.add(new AxisValue(5, String.valueOf("5").toCharArray()));
        } else {
            paramInt = Utils.getMaximum(maxValue);
            int startNum = paramInt / 5;
            for (int i = startNum; i <= paramInt; i = i + startNum) {
                //y轴上的点
                yValue.add(new AxisValue(i, String.valueOf(i).toCharArray()));
            }
        }

        /**
         * 类型：1代表周，2代表月，3代表半年，4代表年
         */
        String title = "";
        switch (type) {
            case "1": // 周
                title = getString(R.string.text_week_every_day_order);
                break;
            case "2": // 月
                title = getString(R.string.text_month_every_day_order);
                break;
            case "3": // 半年
                title = getString(R.string.text_half_a_year_every_day_order);
                break;
            case "4": // 年
                title = getString(R.string.text_year_every_day_order);
                break;
        }


        // 获取最大 y 值基数
        int y = paramInt;
        // Headroom above the top tick depends on its digit count. 5 gives 1, so the top is 6. 30
        // gives 1, so 31. 50 exceeds 40 and gives 10, so 60. 200 gives 100, so 300. 5000 gives
        // 1000, so 6000.
        String newValue = y + "";
        int length = String.valueOf(newValue).length();
        int param = 1;
        switch (length){
            case 1:
            case 2:
                param = y > 40 ? 10 : 1;
                break;
            case 3:
                param = 100;
                break;
            default:
                param = 1000;
                break;
        }

        Axis axisY = new Axis(yValue).setName(title).setHasLines(true).setTextColor(Color.BLACK);

        chartData.setAxisYLeft(axisY);

        // The data is set before the maximum viewport is read, so its left and right edges come
        // from the plotted points.
        chartView.setLineChartData(chartData);

        //设置x轴和y轴的范围 防止的时候左右贴边
        Viewport viewport = chartView.getMaximumViewport();
        // The top is the last tick plus headroom. The right edge moves out by 0.3 so the last
        // point does not touch the border, and the bottom stays at 0.
        viewport.set(viewport.left, y + param, viewport.right + Float.parseFloat("0.3"), 0);

        // Setting both viewports makes the whole widened range visible at once.
        chartView.setMaximumViewport(viewport);
        chartView.setCurrentViewport(viewport);
    }


}
