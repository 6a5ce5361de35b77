package com.callaren.sdk.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {
    public static void closeStream(Closeable stream) {
        if(null == stream) {
            return;
        }
        
        try{
            stream.close();
        }catch(IOException e) {
            e.printStackTrace();
        }
    }
}
