/*
 * Holds a parsed weather query reply: a string return code, a message, and per-city results, each
 * with current conditions, several indices, an update time and a list of forecast days. Only
 * getters are defined, and msg, city and date have none.
 */
package cn.com.solvitro.jkq.utils;

import java.util.List;

/**
 * 天气查询的结果: retCode为"200"表示成功, result中第一项为查询城市的天气, future为之后几天的预报
 */
public class ShareWeatherUtils {
    private String retCode;

    private String msg;

    /**
     * Null until filled, since no setter or constructor in this class assigns it.
     */
    private List<ResultBean> result;

    public String getRetCode() {
        return retCode;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String city;

        private String weather;

        private String temperature;

        private String dressingIndex;

        private String exerciseIndex;

        private String washIndex;

        private String updateTime;

        private String airCondition;

        private String pollutionIndex;

        /**
         * Forecast days for this city, each readable only through dayTime and temperature.
         */
        private List<FutureBean> future;

        public String getWeather() {
            return weather;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getDressingIndex() {
            return dressingIndex;
        }

        public String getExerciseIndex() {
            return exerciseIndex;
        }

        public String getWashIndex() {
            return washIndex;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getAirCondition() {
            return airCondition;
        }

        public String getPollutionIndex() {
            return pollutionIndex;
        }

        public List<FutureBean> getFuture() {
            return future;
        }
    }

    public static class FutureBean {
        private String date;

        private String dayTime;

        private String temperature;

        public String getDayTime() {
            return dayTime;
        }

        public String getTemperature() {
            return temperature;
        }
    }
}
