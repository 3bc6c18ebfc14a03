/*
 * Holds one shared Predictor behind a lazily created instance and wraps its lifecycle: onLoadModel
 * initialises it, onRunModel runs it only once it is loaded, onUnloadModel releases it, and
 * getPredictor hands it out for further calls.
 */
package com.android.st_ocr;

import android.app.Application;

import com.baidu.paddle.lite.demo.ocr.Predictor;

/**
 * 加载模型
 */
public class PredictorFactory {

    /**
     * Created on the first getInstance call; the public constructor can still build separate
     * factories, each with its own Predictor.
     */
    private static PredictorFactory instance;
    private Predictor predictor;

    public PredictorFactory(){
        predictor = new Predictor();
    }

    public static PredictorFactory getInstance(){
        if(null == instance){
            instance = new PredictorFactory();
        }
        return instance;
    }

    /**
     * 加载模型
     * @param application
     */
    public boolean onLoadModel(Application application){
        // Stays false if init throws, so the caller sees a failed load while the exception is only
        // printed.
        boolean flag = false ;
        try{

            // Model path, label path, the Config shape, mean and std, and the other settings pass
            // straight through; the result is init's own boolean.
            flag = predictor.init(application,
                    "models/ocr_v1.1_for_cpu",
                    "labels/ppocr_keys_v1.txt",
                    4,
                    "LITE_POWER_HIGH",
                    "BGR",
                    Config.inputShape,
                    Config.inputMean,
                    Config.inputStd,
                    0.1f);

        }catch (Exception e){
            e.printStackTrace();
        }

        return flag;

    }

    /**
     * 获取识别器
     */
    public Predictor getPredictor(){
        return this.predictor;
    }

    /**
     * 识别
     */
    public boolean onRunModel(){
        boolean flag = false;
        // A run before a successful load returns false without calling runModel.
        if(predictor.isLoaded()){
            flag = predictor.runModel();
        }
        return flag;
    }

    /**
     * 卸载模型
     */
    public void onUnloadModel(){
        if(predictor != null){
            predictor.releaseModel();
        }
    }

    public boolean isLoad(){
        return predictor.isLoaded();
    }

}
