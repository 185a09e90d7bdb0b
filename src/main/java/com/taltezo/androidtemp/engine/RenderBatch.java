/*
 * Static, single-instance draw batch. start binds a shader and camera, resets the per-batch caches
 * and computes the view-projection. addJob queues RenderJobs tagged with the current material and
 * keeps jobs for the same mesh next to each other. end draws everything, rebinding a mesh or
 * material only when it differs from the previous job's. The expected order is start, then any mix
 * of setMaterial and addJob, then end.
 */
package com.taltezo.androidtemp.engine;

import android.opengl.GLES20;

import com.taltezo.androidtemp.engine.Camera.Camera;
import com.taltezo.androidtemp.engine.Mesh.Mesh;
import com.taltezo.androidtemp.engine.Shader.Shader;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import org.joml.Matrix4f;

public class RenderBatch {
    /**
     * Queued jobs in draw order, grouped by mesh.
     */
    static ArrayList<RenderJob> jobs = new ArrayList<RenderJob>();
    /**
     * Maps each mesh to the list index of its first queued job. addJob uses it to find where to
     * insert further jobs for that mesh.
     */
    static HashMap<Mesh, Integer> indexMap = new HashMap<Mesh, Integer>();

    private static Shader currentShader = null;
    private static Camera currentCamera = null;
    private static Material currentWorkMaterial = null;
    static Mesh lastBoundMesh;
    static Material lastMaterial;
    private static int lastTex;
    private static boolean textureState;
    public static boolean ignoreMVN;
    /**
     * Projection times view, computed once per start.
     */
    private static Matrix4f vp = new Matrix4f();

    /**
     * Allocated once and reused for every job's matrix upload.
     */
    private static FloatBuffer mvpMatrix, mvMatrix, nMatrix;

    public static void start(Shader shader, Camera camera){
        start(shader, camera, false);
    }
    
    /**
     * When imvn is true, end uploads only the MVP matrix and skips the MV and normal matrices.
     */
    public static void start(Shader shader, Camera camera, boolean imvn) {
        currentShader = shader;
        currentCamera = camera;
        currentWorkMaterial = null;
        shader.startUse();
        ignoreMVN = imvn;
        jobs.clear();
        indexMap.clear();
        lastBoundMesh = null;
        lastMaterial = null;
        lastTex = -1;
        textureState = true;

        // Only the first start allocates the buffers. Later batches reuse them.
        if(mvMatrix == null && mvpMatrix == null && nMatrix == null){
            mvpMatrix = FloatBuffer.allocate(16);
            mvMatrix = FloatBuffer.allocate(16);
            nMatrix = FloatBuffer.allocate(9);
        }

        //V/P
        camera.getP().mul(camera.getV(), vp);
    }

    public static void addJob(RenderJob job){
        // The material is captured at add time, so setMaterial affects only jobs added after it.
        job.material = (currentWorkMaterial == null ? Material.DEFAULT : currentWorkMaterial);

        // An unseen mesh is appended. For a known mesh, every mesh recorded after it shifts its
        // index up by one, and the job goes at the smallest such old index. For example, with A at
        // 0 and B at 1, adding another A moves B to 2 and inserts at 1, giving A, A, B.
        Integer pos = indexMap.get(job.mesh);

        if(pos == null){
            jobs.add(job);
            indexMap.put(job.mesh, jobs.size() - 1);
        } else {
            int ival = pos;
            int npos = 9999;
            for(Mesh m : indexMap.keySet()){
                int mpos = indexMap.get(m);
                if(mpos > ival){
                    indexMap.put(m, mpos + 1);
                    if(mpos < npos){
                        npos = mpos;
                    }
                }
            }

            // 9999 means no later mesh was found, so the job is appended.
            if(npos < 9999){
                jobs.add(npos, job);
            } else {
                jobs.add(job);
            }
        }
    }

    public static void setMaterial(Material material) {
        currentWorkMaterial = material;
    }

    private static boolean isFirst;

    private static void flushAndroid() {
        int[] matLoc = currentShader().getMatrixLocations();
        int[] attLoc = currentShader().getAttributeLocations();

        // Enables the shader's first four attribute locations for the whole flush. They are
        // disabled again after the loop.
        for (int i = 0; i < 4; i++) {
            // enable vars
            GLES20.glEnableVertexAttribArray(attLoc[i]);
        }

        // Marks the first job so sendMaterial sends the texture flag then, whatever the cached
        // textureState says.
        isFirst = true;
        for (RenderJob job : jobs) {
            Mesh jmesh = job.mesh;
            Material mat = job.material;

            // Because addJob groups jobs by mesh, this check skips most rebinds.
            if(jmesh != lastBoundMesh){
                jmesh.bind();
                lastBoundMesh = jmesh;
            }

            // Materials are compared by reference, so equal but separate Material objects are each
            // sent.
            if(mat != lastMaterial){
                sendMaterial(mat);
                lastMaterial = mat;
            }

            if (ignoreMVN) {
                job.putMatriceMVP(mvpMatrix);
                // A negative location means the shader lacks that uniform, so the upload is
                // skipped.
                if (matLoc[0] >= 0)
                    GLES20.glUniformMatrix4fv(matLoc[0], 1, false, mvpMatrix);
            } else {
                job.putMatrices(mvpMatrix, mvMatrix, nMatrix);

                // send matrices to shader
                if (matLoc[0] >= 0)
                    GLES20.glUniformMatrix4fv(matLoc[0], 1, false, mvpMatrix);
                if (matLoc[1] >= 0)
                    GLES20.glUniformMatrix4fv(matLoc[1], 1, false, mvMatrix);
                if (matLoc[2] >= 0)
                    GLES20.glUniformMatrix3fv(matLoc[2], 1, false, nMatrix);
            }

            // Each job draws the whole mesh, from vertex 0 to vertexCount, with the mesh's own
            // primitive type.
            GLES20.glDrawArrays(jmesh.type, 0, jmesh.vertexCount);
            isFirst = false;
        }

        for (int i = 0; i < 4; i++) {
            // disable vars
            GLES20.glDisableVertexAttribArray(attLoc[i]);
        }

        // Unbinds the array buffer so later GL code does not read from the last mesh's buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    private static void sendMaterial(Material mat) {
        // With no blend colour nothing is sent.
        if (mat.blend != null)
            currentShader().sendVec4("blend", mat.blend.r, mat.blend.g,
                    mat.blend.b, mat.blend.a);

        // Scale, offset and texture units are sent only for textured materials.
        if (mat.getHighestTexture() >= 0) {
            currentShader().sendVec2("textureMultiplicator",
                    mat.textureCoord.x, mat.textureCoord.y);
            currentShader().sendVec2("textureOffset",
                    mat.textureCoord.z, mat.textureCoord.w);

            // only send the texture flag when it changes
            if (!textureState || isFirst) {
                currentShader().sendBool("textureEnabled", true);
                textureState = true;
            }

            // Only unit 0 is cached through lastTex. Higher units are rebound every time a new
            // material is sent.
            for (int i = 0; i <= mat.getHighestTexture(); i++) {
                int tid = mat.getTextureID(i);
                if (i == 0) {
                    if (tid != lastTex) {
                        currentShader().bindTextureTo(i, tid);
                        lastTex = tid;
                    }
                } else {
                    currentShader().bindTextureTo(i, tid);
                }
            }
        } else {
            if (textureState || isFirst) {
                currentShader().sendBool("textureEnabled", false);
                textureState = false;
            }
        }
    }

    /**
     * Drawing happens only here. The job list is kept until the next start clears it.
     */
    public static void end() {
        flushAndroid();
        currentShader.stopUse();
        currentShader = null;
    }

    public static Shader currentShader() {
        return currentShader;
    }

    public static Camera currentCamera() {
        return currentCamera;
    }

    public static Matrix4f getProjectionMatrix() {
        return currentCamera.getP();
    }

    public static Matrix4f getViewMatrix() {
        return currentCamera.getV();
    }

    /**
     * Computed in start, so it does not reflect camera changes made after start.
     */
    public static Matrix4f getViewProjectionMatrix() {
        //P/V
        return vp;
    }
    
    
}
