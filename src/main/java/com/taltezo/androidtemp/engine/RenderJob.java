/*
 * Holds one draw: a mesh, its precomputed MVP, MV and normal matrices, and the material that
 * RenderBatch.addJob assigns. RenderBatch calls putMatrices, or putMatriceMVP when it ignores MV
 * and normal, to copy them into its shared buffers.
 */
package com.taltezo.androidtemp.engine;

import com.taltezo.androidtemp.engine.Mesh.Mesh;

import java.nio.FloatBuffer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class RenderJob {
    public Mesh mesh;
    public Matrix4f mvpMatrix;
    public Matrix4f mvMatrix;
    public Matrix3f nMatrix;
    
    public Material material = Material.DEFAULT;
    
    public RenderJob(Mesh mesh, Matrix4f mvp, Matrix4f mv, Matrix3f n){
        this.mesh = mesh;

        this.mvpMatrix = mvp;
        this.mvMatrix = mv;
        this.nMatrix = n;
    }



    public void putMatrices(FloatBuffer mvp, FloatBuffer mv, FloatBuffer n){
        // JOML's get(index, buffer) writes column-major from absolute index 0 and leaves the
        // buffer's position unchanged.
        this.mvpMatrix.get(0, mvp);
        this.mvMatrix.get(0, mv);
        this.nMatrix.get(0, n);
    }

    public void putMatriceMVP(FloatBuffer mvp){
        this.mvpMatrix.get(0, mvp);
    }
}
