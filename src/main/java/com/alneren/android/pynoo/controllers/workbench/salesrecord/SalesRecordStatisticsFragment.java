/*
 * Draws one filled line chart of sales amounts per period from a list of string pairs, where
 * element 0 is a label text and element 1 a numeric amount. Data arrives through setArguments
 * before the view exists, or through getData afterwards, which also redraws. Both copy the
 * incoming list into a new ArrayList. onCreateView looks up the chart view and draws once with
 * whatever the fields hold. A link in the layout opens the full amount list screen.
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

/**
 * 交易金额统计 Fragment
 */
public class SalesRecordStatisticsFragment extends YCBaseFragment {

    /**
     * Assigned in onCreateView; getData draws into it, so it must not run before the view has been
     * created.
     */
    private LineChartView chartView;
    private LineChartData chartData;
    /**
     * Each entry is [label, amount]. Starts empty, so the first draw without arguments produces a
     * chart with no points.
     */
    private ArrayList<String[]> recordList = new ArrayList<>();
    /**
     * Size of the copied list; 30 or 31 entries select the shorter x label.
     */
    private int recordCount = 0;
    private String title = "";  // 标题
    /**
     * Largest amount. It is truncated to an int before the tick top is computed, so 123.9 is
     * handled as 123.
     */
    private double maxMoney = 0;  // 最大值 y
    private String type = "1";  // 类型

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sales_record_statistics, container, false);

        chartView = (LineChartView) view.findViewById(R.id.lvForSalesRecord);


        view.findViewById(R.id.tvCheckAllAmount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TransactionMoneyActivity.class);
                startActivity(intent);
            }
        });


        // Shows data from setArguments if it ran first, otherwise the empty defaults.
        drawChart();
        return view;
    }

    /**
     * Reads the same keys as getData but does not draw, since the view may not exist yet.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The old copy is emptied before the field points at a copy of the new one. The new list
        // must be non-null, since it is copied below.
        if (recordList != null) {
            recordList.clear();
        }
        recordList = new ArrayList<>((ArrayList<String[]>) args.getSerializable("list_record"));
        title = args.getString("title");
        maxMoney = args.getDouble("money_max_value");
        type = args.getString("type");
        recordCount = recordList.size();
    }


    /**
     * Replaces every field from the bundle and redraws at once, which needs chartView and the
     * fragment's resources.
     */
    public void getData(Bundle bundle){
        if (recordList != null) {
            recordList.clear();
        }
        recordList = new ArrayList<>((ArrayList<String[]>) bundle.getSerializable("list_record"));
        title = bundle.getString("title");
        maxMoney = bundle.getDouble("money_max_value");
        type = bundle.getString("type");
        recordCount = recordList.size();

        drawChart();
    }

    private void drawChart() {
        // y：金额
        List<PointValue> yValues = new ArrayList<>();
        List<Line> lines = new ArrayList<>();
        //x坐标值
        List<AxisValue> xValue = new ArrayList<>();

        for (int index = 0; index < recordList.size(); index++) {
            // The point's x is the index and its y the parsed amount; text that is not a number
            // throws NumberFormatException.
            yValues.add(new PointValue(index, Float.parseFloat(recordList.get(index)[1])));
            float x = index;
            // With 30 or 31 entries the label keeps text from index 8, otherwise from index 5. A
            // 10-character label keeps its last 2 or last 5 characters. Labels not longer than the
            // cut add no axis value.
            if (recordCount == 30 || recordCount == 31) {
                if (recordList.get(index)[0].length() > 8)
                    xValue.add(new AxisValue(x, recordList.get(index)[0].substring(8).toCharArray()));
            } else {
                if (recordList.get(index)[0].length() > 5)
                    xValue.add(new AxisValue(x, recordList.get(index)[0].substring(5).toCharArray()));
            }
        }

        Line cityLine = new Line(yValues);
        cityLine = new Line(yValues);
        cityLine.setColor(getResources().getColor(R.color.self_linear_money_green));
        cityLine.setHasPoints(false);// 是否显示点位
        cityLine.setFilled(true);// 是否填充面积
        cityLine.setStrokeWidth(1);
        lines.add(cityLine);

        chartData = new LineChartData(lines);
        //设置x轴
        chartData.setAxisXBottom(new Axis(xValue).setHasLines(true).setTextColor(Color.BLACK));

        //设置y轴
        List<AxisValue> yValue = new ArrayList<>();
        // Top tick, 5 unless maxMoney exceeds 5. Then Utils.getMaximum gives the top and ticks
        // step by a fifth of it: a top of 200 gives 40, 80, 120, 160 and 200.
        int paramInt = 5;
        if (maxMoney <= 5) {
            yValue.add(new AxisValue(1, String.valueOf("1").toCharArray()));
            yValue.add(new AxisValue(2, String.valueOf("2").toCharArray()));
            yValue.add(new AxisValue(3, String.valueOf("3").toCharArray()));
            yValue.add(new AxisValue(4, String.valueOf("4").toCharArray()));
            yValue.add(new AxisValue(5, String.valueOf("5").toCharArray()));
        } else {
            paramInt = Utils.getMaximum((int) maxMoney);
            // Integer division, so the step drops any remainder.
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
        // Picks the axis name for week, month, half year or year; any other type leaves it empty.
        switch (type) {
            case "1": // 周
                title = getString(R.string.text_week_every_day_order_money);
                break;
            case "2": // 月
                title = getString(R.string.text_month_every_day_order_money);
                break;
            case "3": // 半年
                title = getString(R.string.text_half_a_year_every_day_order_money);
                break;
            case "4": // 年
                title = getString(R.string.text_year_every_day_order_money);
                break;
        }



        // 获取 轴最大基数
        int y = paramInt;
        // Headroom above the top tick depends on its digit count. 5 gives 1, so the top is 6. 45
        // gives 1, so 46. 60 exceeds 50 and gives 10, so 70. 200 gives 100, so 300. 5000 gives
        // 1000, so 6000.
        String newValue = "" + y;
        int length = String.valueOf(newValue).length();
        int param = 1;
        switch (length){
            case 1:
            case 2:
                param = y > 50 ? 10 : 1;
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

        // The data is set first, so the maximum viewport read next has edges computed from the
        // plotted points.
        chartView.setLineChartData(chartData);

        //设置x轴和y轴的范围 防止的时候左右贴边
        Viewport viewport = chartView.getMaximumViewport();
        // The int sum becomes text and is parsed back, which gives the same float value: 70
        // becomes 70.0. The right edge gains 0.3 so the last point does not touch the border, and
        // the bottom is 0.
        viewport.set(viewport.left, Float.parseFloat((y+param) + ""), viewport.right + Float.parseFloat("0.3"), 0);

        // Setting both viewports shows the whole widened range.
        chartView.setMaximumViewport(viewport);
        chartView.setCurrentViewport(viewport);
    }

}
