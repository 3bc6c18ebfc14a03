/*
 * Collects one recognition result: box points and character indices are appended in call order, a
 * confidence is stored, and setLabel builds a label string from the indices.
 */
package com.baidu.paddle.lite.demo.ocr;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 识别结果
 */
public class OcrResultModel {

    /**
     * The getters return these live lists, so a caller's changes to them also change this model.
     */
    private List<Point> points = new ArrayList<Point>();
    private List<Integer> wordIndex = new ArrayList<Integer>();
    private String label;
    private float confidence;

    /**
     * 添加点
     *
     * @param x 横坐标
     * @param y 纵坐标
     */
    public void addPoints(int x, int y) {
        Point point = new Point(x, y);
        points.add(point);
    }

    /**
     * 添加字符索引
     *
     * @param index 字符索引
     */
    public void addWordIndex(int index) {
        wordIndex.add(index);
    }

    /**
     * 获取点
     */
    public List<Point> getPoints() {
        return points;
    }

    /**
     * 获取字符索引
     */
    public List<Integer> getWordIndex() {
        return wordIndex;
    }

    /**
     * 获取标签
     */
    public String getLabel() {
        return label;
    }

    /**
     * 设置标签
     */
    public void setLabel() {
        // With no indices the label keeps its old value, null if never set, and the loop below
        // does nothing because it starts at 1.
        if(wordIndex.isEmpty()){

        }else{
            label = Integer.toString(wordIndex.get(0));
        }
        // Indices are joined as decimal digits with no separator, so indices 12 and 3 give "123",
        // the same label as indices 1 and 23.
        for (int i = 1; i < wordIndex.size(); ++i) {
            label = label + Integer.toString(wordIndex.get(i));
        }
    }

    /**
     * 获取置信度
     */
    public float getConfidence() {
        return confidence;
    }

    /**
     * 设置置信度
     */
    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }
}
