package com.syvitec.elfw.kafka.img;

/**
 * Process-wide counter used to number Kafka image-log records.
 */
public class ElCountUtil {
    //kafka 전송 카운트 클래스
    private int asynCnt = 1;

    public static ElCountUtil getInstance(){
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final ElCountUtil INSTANCE = new ElCountUtil();
    }

    //증가되는 값 가져오기
    public int getSumCnt(){
        // Post-increment returns the current value then advances; this is not synchronized, so
        // concurrent callers can get the same number.
        return asynCnt++;
    }

    //현재의 값 가져오기
    public int getCurCnt(){
        return asynCnt;
    }
}
