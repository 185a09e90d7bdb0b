/*
 * Reads a vertex and a fragment shader source from the app's assets as text and builds a Shader
 * from them. Because Shader construction issues GL calls, load must run on the GL thread.
 */
package com.taltezo.androidtemp.engine.Shader;

import com.taltezo.androidtemp.engine.Renderer.AndroidApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Scanner;

public class ShaderLoader {
    public static Shader load(String vertFile, String fragFile){
        return new Shader(getStreamText(vertFile),getStreamText(fragFile));
    }

    private static InputStream getStream(String file){
        InputStream stream = null;
        try {
            // The IOException is rethrown unchecked, so load needs no throws clause.
            stream = AndroidApplication.assets.open(file);
        }catch (IOException e){ throw new UncheckedIOException(e); }
        return stream;
    }

    private static String getStreamText(String file){
        InputStream stream = getStream(file);
        Scanner scanner = new Scanner(stream);

        String in = "";
        String sep = System.getProperty("line.separator");

        // hasNext returns false once only whitespace remains, so trailing blank lines are dropped;
        // every line read gets the platform separator appended.
        while (scanner.hasNext()){
            in+=scanner.nextLine()+sep;
        }
        scanner.close();
        try{stream.close();}catch (IOException e){}
        return in;
    }
}
