/*
 * Compiles a vertex and fragment shader pair into an OpenGL ES 2.0 program and offers helpers for
 * setting its uniforms and texture samplers. Before linking, four attribute names are bound to the
 * fixed slots 0 to 3, so callers can use those indices directly. Three matrix uniform locations
 * are cached, and every other uniform is looked up by name on each send call. glUniform calls
 * apply to the program currently in use, so callers must call startUse before sending values and
 * stopUse afterwards. Every method needs a current GL context on the rendering thread.
 */
package com.taltezo.androidtemp.engine.Shader;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class Shader {

    protected int program;
    protected int[] attLoc;
    protected int[] matLoc;

    public Shader(String vertexShaderCode, String fragmentShaderCode) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);

        program = GLES20.glCreateProgram();

        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);

        // Attribute bindings only take effect at link time, so they must come before
        // glLinkProgram; afterwards attLoc can simply hold 0 to 3.
        GLES20.glBindAttribLocation(program, 0, "vPosition");
        GLES20.glBindAttribLocation(program, 1, "vTexCoord");
        GLES20.glBindAttribLocation(program, 2, "vColor");
        GLES20.glBindAttribLocation(program, 3, "vNormal");

        GLES20.glLinkProgram(program);

        // The program is made current here only for the uniform lookups below, then unbound again.
        startUse();
        attLoc = new int[4];
        attLoc[0] = 0;
        attLoc[1] = 1;
        attLoc[2] = 2;
        attLoc[3] = 3;

        // A name that the shader lacks, or that the linker optimized out, yields location -1, and
        // GL silently ignores uniform calls made with -1.
        matLoc = new int[3];
        matLoc[0] = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        matLoc[1] = GLES20.glGetUniformLocation(program, "uMVMatrix");
        matLoc[2] = GLES20.glGetUniformLocation(program, "uNMatrix");

        stopUse();
    }

    /**
     * Returns the shader name on success, or 0 on a compile failure after printing the info log
     * and deleting the shader.
     */
    private static int loadShader(int type, String shaderCode){
        int shader = GLES20.glCreateShader(type);

        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);

        IntBuffer buff = IntBuffer.allocate(1);
        GLES20.glGetShaderiv(shader,GLES20.GL_COMPILE_STATUS,buff);

        if(buff.get(0) == 0){
            System.err.println(GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    public int getProgram(){
        return program;
    }

    /**
     * Returns the stored array itself, so writing to it changes the locations this shader reports.
     */
    public int[] getAttributeLocations(){
        return attLoc;
    }

    public int[] getMatrixLocations(){
        return matLoc;
    }

    public void bindTextureTo(int active,int texid){
        bindTextureTo(active,texid, GLES20.GL_NEAREST);
    }

    /**
     * For example, active 1 selects GL_TEXTURE1, binds texid there and sets the sampler uniform
     * texture1 to 1. The filter is stored on the texture object, so it stays in effect for later
     * binds of that texture.
     */
    public void bindTextureTo(int active,int texid,int filter){
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0+active);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,texid);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter);
        int handle = GLES20.glGetUniformLocation(program,"texture"+active);
        GLES20.glUniform1i(handle,active);
    }

    /**
     * Sends one 4x4 matrix, not transposed, read from the buffer's current position.
     */
    public void sendMatrix(String name,FloatBuffer matrix){
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, name),1, false, matrix);
    }

    public void sendVec3(String name,float x,float y,float z){
        int h = GLES20.glGetUniformLocation(program, name);
        GLES20.glUniform3f(h,x,y,z);
    }

    public void sendVec4(String name,float x,float y,float z,float w){
        int h = GLES20.glGetUniformLocation(program, name);
        GLES20.glUniform4f(h,x,y,z,w);
    }

    public void sendVec2(String name,float x,float y){
        int h = GLES20.glGetUniformLocation(program, name);
        GLES20.glUniform2f(h,x,y);
    }

    public void sendVec1(String name,float x){
        int h = GLES20.glGetUniformLocation(program, name);
        GLES20.glUniform1f(h,x);
    }

    public void startUse() {
        GLES20.glUseProgram(program);
    }

    public void stopUse() {
        GLES20.glUseProgram(0);
    }

    /**
     * GLSL bool uniforms are set through glUniform1i, with 1 for true and 0 for false.
     */
    public void sendBool(String name,boolean b) {
        int h = GLES20.glGetUniformLocation(program, name);
        GLES20.glUniform1i(h,b ? 1 : 0);
    }

    public void sendInt(String name,int val) {
        int h = GLES20.glGetUniformLocation(program, name);
        GLES20.glUniform1i(h,val);
    }
}
