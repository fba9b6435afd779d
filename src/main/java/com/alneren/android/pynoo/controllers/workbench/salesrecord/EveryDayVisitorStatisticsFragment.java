/*
 * Draws a filled line chart of visitor counts from records handed in through a Bundle, and opens
 * EveryDayVisitorActivity when the "check all" view is tapped. setArguments and getData both copy
 * the "list_visitor" list, the maximum value and the type into fields. getData also redraws at
 * once, while onCreateView draws after inflating the chart. drawChart turns each record's second
 * string into a point and trims its first string into an x-axis label. It then sizes the y axis
 * and the viewport from the maximum value.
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

public class EveryDayVisitorStatisticsFragment extends YCBaseFragment {

    private LineChartView chartView;
    /**
     * Each entry is a string pair: index 0 is label text, and index 1 is parsed as a float for the
     * point's height.
     */
    private ArrayList<String[]> visitorRecords = new ArrayList<String[]>();
    /**
     * When this is 30 or 31, the x labels switch to a shorter cut in drawChart.
     */
    private int recordCount = 0;
    private int maxVisitorValue = 0;
    /**
     * Picks the y-axis name in drawChart, starting as "1" until arguments arrive.
     */
    private String statisticType = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The new ArrayList means adding or removing entries in the caller's list leaves the chart
     * alone, though the arrays themselves are shared.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (visitorRecords != null)
            visitorRecords.clear();
        visitorRecords = new ArrayList<>((ArrayList<String[]>) args.getSerializable("list_visitor"));
        maxVisitorValue = args.getInt("visitor_max_value");
        statisticType = args.getString("type");
        recordCount = visitorRecords.size();
    }

    /**
     * Performs the same field update as setArguments, then redraws at once. chartView must already
     * exist, so this is for use after onCreateView.
     */
    public void getData(Bundle args) {
        if(visitorRecords!=null)
            visitorRecords.clear();
        visitorRecords = new ArrayList<>((ArrayList<String[]>) args.getSerializable("list_visitor"));
        statisticType = args.getString("type");
        maxVisitorValue = args.getInt("visitor_max_value");
        recordCount = visitorRecords.size();
        drawChart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v =  inflater.inflate(R.layout.fragment_every_day_vistitor_statistics, container, false);
        chartView = (LineChartView)v.findViewById(R.id.lvForEveryDay);
        v.findViewById(R.id.tvCheckAllGuest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        EveryDayVisitorActivity.class);
                startActivity(intent);
            }
        });

        drawChart();

        return v;
    }

    /**
     * Builds all the chart data afresh on each call, so repeated calls replace the line rather
     * than adding another one.
     */
    private void drawChart() {
        List<PointValue> mPointValues = new ArrayList<>();
        List<Line> lines = new ArrayList<Line>();
        List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();

        for (int i = 0; i < visitorRecords.size(); i++) {
            // x is the record's index, so points are evenly spaced whatever their labels say.
            mPointValues.add(new PointValue(i, Float.parseFloat(visitorRecords.get(i)[1])));
            // With 30 or 31 records the label keeps the text from index 8 on; otherwise it keeps
            // the text from index 5 on. Labels too short for the cut are skipped, leaving that
            // point without a label. For a ten-character label, the first case keeps 2 characters
            // and the second keeps 5.
            if ((recordCount == 30 || recordCount == 31) ) {
                if(visitorRecords.get(i)[0].length()>8)
                    mAxisXValues.add(new AxisValue(i, visitorRecords.get(i)[0].substring(8).toCharArray()));
            }else{
                if(visitorRecords.get(i)[0].length()>5)
                    mAxisXValues.add(new AxisValue(i, visitorRecords.get(i)[0].substring(5).toCharArray()));
            }
        }

        Line line = new Line(mPointValues);
        line = new Line(mPointValues);
        line.setColor(getResources().getColor(R.color.self_linear_visitor_blue));
        line.setHasPoints(false);
        line.setFilled(true);
        line.setStrokeWidth(1);
        lines.add(line);

        LineChartData data = new LineChartData(lines);
        Axis axisX = new Axis(mAxisXValues).setHasLines(true).setTextColor(Color.BLACK);
        data.setAxisXBottom(axisX);

        List<AxisValue> yAxisYValues = new ArrayList<>();
        int axisYMax = 5;
        // Maxima of 5 or less get fixed ticks 1 to 5 with a top of 5. Larger maxima get ticks in
        // five equal steps up to Utils.getMaximum's result, e.g. a result of 50 gives ticks 10,
        // 20, 30, 40 and 50.
        if (maxVisitorValue <= 5) {
            for (int i = 1; i <= 5; i++) {
                yAxisYValues.add(new AxisValue(i,String.valueOf(i).toCharArray()));
            }
        }else {
            axisYMax = Utils.getMaximum(maxVisitorValue);
            int interval = axisYMax / 5;
            for (int i = interval; i <= axisYMax; i += interval) {
                yAxisYValues.add(new AxisValue(i,String.valueOf(i).toCharArray()));
            }
        }


        // Any type code other than the four listed leaves the y axis without a name.
        String unitName="";
        if (statisticType.equals("1")) {
            unitName = getString(R.string.text_week_every_day_visitor);
        } else if (statisticType.equals("4")) {
            unitName = getString(R.string.text_year_every_day_visitor);
        } else if (statisticType.equals("3")) {
            unitName = getString(R.string.text_half_a_year_every_day_visitor);
        } else if (statisticType.equals("2")) {
            unitName = getString(R.string.text_month_every_day_visitor);
        }

        Axis axisY = new Axis(yAxisYValues);
        // iStep is the headroom above axisYMax, chosen by its digit count. For example, 80 has two
        // digits and exceeds 50, so iStep is 10 and the top edge is 90, while a top of 5 gives 6.
        int iMaxSize = String.valueOf(axisYMax +"").length();
        int iStep =1;
        if(iMaxSize ==1||iMaxSize==2){
            iStep = axisYMax>50?10:1;
        }else if(iMaxSize==3){
            iStep = 100;
        }else
            iStep = 1000;
        axisY = axisY.setName(unitName).setHasLines(true).setMaxLabelChars(4).setTextColor(Color.BLACK);
        data.setAxisYLeft(axisY);

        chartView.setLineChartData(data);
//给定最大和最小值为Y值范围


        float f =Float.parseFloat("0.3");
        // The top is raised to axisYMax plus the headroom, the bottom is fixed at 0, and the right
        // edge is pushed out by 0.3. The same box then becomes the current view.
        Viewport port = chartView.getMaximumViewport();
        port.set(port.left, axisYMax + iStep, port.right+f, 0);
        chartView.setMaximumViewport(port);
//设置当前画的范围为Y值范围

        chartView.setCurrentViewport(port);

    }
}
