/*
 * Pairs a classification number with a name; the name is typed Object, so any value fits and
 * readers must cast it.
 */
package com.alneren.android.pynoo.models;

public class ClassifyItem {
    public String classifyNum;
    public Object classifyName;

    public String getClassifyNum() {
        return classifyNum;
    }

    public void setClassifyNum(String classifyNum) {
        this.classifyNum = classifyNum;
    }

    public Object getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(Object classifyName) {
        this.classifyName = classifyName;
    }
}
