/*
 * Holds one piece of geometry in a single interleaved OpenGL vertex buffer and queues it for
 * drawing. The constructor packs position, texture, color and normal data for each vertex into one
 * GPU buffer. Every render overload funnels into the full render, which builds the model-view,
 * normal and model-view-projection matrices from RenderBatch's current view and projection and
 * hands them to RenderBatch as a RenderJob. bind later points the current shader's four attributes
 * into that same buffer, so the packing order in the constructor and the offsets in bind must stay
 * in step.
 */
package com.taltezo.androidtemp.engine.Mesh;

import android.opengl.GLES20;

import com.taltezo.androidtemp.engine.RenderBatch;
import com.taltezo.androidtemp.engine.RenderJob;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class Mesh
{

    /**
     * Taken from the position array at four floats per vertex; the other three arrays must supply
     * at least this many vertices.
     */
    public int vertexCount;

    public static int TRIANGLES = GLES20.GL_TRIANGLES; //Substitute for any GLES20 command

    /**
     * Byte size of each attribute's share of one vertex, at four bytes per float.
     */
    protected final int vertexStride = COORDS_PER_VERTEX * 4;
    protected final int texStride = COORDS_PER_TEXTURE * 4;
    protected final int normalStride = COORDS_PER_NORMAL * 4;
    protected final int colorStride = COORDS_PER_COLOR * 4;

    // Number of coordinates per vertex in this array
    static final int COORDS_PER_VERTEX = 4;
    static final int COORDS_PER_TEXTURE = 2;
    static final int COORDS_PER_NORMAL = 3;
    static final int COORDS_PER_COLOR = 4;

    /**
     * GL name of the buffer object the constructor creates; zero until then, and bind binds
     * whatever it holds.
     */
    int multiBufferObject = 0;

    /**
     * Client-side staging copy of the interleaved data uploaded to the GPU.
     */
    private FloatBuffer multiBuffer;

    protected FloatBuffer vertexBuffer;
    protected FloatBuffer normBuffer;
    protected FloatBuffer colBuffer;
    protected FloatBuffer texBuffer;

    //OpenGL target command
    public int type;

    /**
     * verts holds four floats per vertex, texCoord two, colors four and norm three. For the
     * per-vertex loop to stay inside the arrays, each must hold at least vertexCount entries of
     * its size. This must run on a thread with a current GL context, because it creates and fills
     * a buffer object.
     */
    public Mesh(int type, float[] verts, float[] colors, float[] texCoord, float[] norm)
    {
        this.type = type;
        //generate buffers
        vertexCount = verts.length / COORDS_PER_VERTEX;

        // Room for every float of all four arrays; for example 3 vertices give 12 + 6 + 12 + 9 =
        // 39 floats, so 156 bytes, exactly 3 vertices of 13 floats (52 bytes) each.
        ByteBuffer bb = ByteBuffer.allocateDirect(4 * (verts.length + texCoord.length + colors.length + norm.length)); // (number of coordinate values * 4 bytes per float)
        bb.order(ByteOrder.nativeOrder()); // use the device hardware's native byte order
        multiBuffer = bb.asFloatBuffer(); // create a floating point buffer from the ByteBuffer
        ((Buffer) multiBuffer).rewind(); // set the buffer to read the first coordinate

        // Interleaves each vertex in the order position, texture, color, normal; bind's attribute
        // offsets of 0, 16, 24 and 40 bytes rely on this order.
        for (int i = 0; i < verts.length / COORDS_PER_VERTEX; i++) {
                multiBuffer.put(verts[i * COORDS_PER_VERTEX + 0]);
                multiBuffer.put(verts[i * COORDS_PER_VERTEX + 1]);
                multiBuffer.put(verts[i * COORDS_PER_VERTEX + 2]);
                multiBuffer.put(verts[i * COORDS_PER_VERTEX + 3]);
                multiBuffer.put(texCoord[i * COORDS_PER_TEXTURE + 0]);
                multiBuffer.put(texCoord[i * COORDS_PER_TEXTURE + 1]);
                multiBuffer.put(colors[i * COORDS_PER_COLOR + 0]);
                multiBuffer.put(colors[i * COORDS_PER_COLOR + 1]);
                multiBuffer.put(colors[i * COORDS_PER_COLOR + 2]);
                multiBuffer.put(colors[i * COORDS_PER_COLOR + 3]);
                multiBuffer.put(norm[i * COORDS_PER_NORMAL + 0]);
                multiBuffer.put(norm[i * COORDS_PER_NORMAL + 1]);
                multiBuffer.put(norm[i * COORDS_PER_NORMAL + 2]);
        }
        ((Buffer) multiBuffer).rewind();

        int[] vbos = new int[1];

        GLES20.glGenBuffers(1, vbos, 0);
        multiBufferObject = vbos[0];

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, multiBufferObject);
        // Uploads once with a static-draw hint, then unbinds so the binding does not carry into
        // later GL calls.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * (verts.length + texCoord.length + colors.length + norm.length), multiBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

    }

    /**
     * Builds the transforms for one draw and queues it; nothing is drawn here. order picks the
     * rotation sequence. A non-null forceMatrix, read by JOML's Matrix4f.set as 16 column-major
     * floats, replaces translation and rotation, though scale is still applied on top.
     */
    public void render(float x, float y, float z, float scaleX, float scaleY, float scaleZ, float rotX, float rotY, float rotZ, int order, float[] forceMatrix)
    {
        Matrix4f projectionViewModel;
        Matrix4f viewModel;
        Matrix3f normalMatrix = new Matrix3f();

        projectionViewModel = new Matrix4f();
        viewModel = new Matrix4f();

        //Transform
        if (forceMatrix != null)
        {
            viewModel.set(forceMatrix);
        }
        else
        {
            viewModel.identity();
            viewModel.translate(x, y, z, viewModel);

            // The code spells the axis sequence with 1 for X, 2 for Y and 3 for Z, so 213 means Y,
            // then X, then Z. JOML's rotate post-multiplies, so the axis named last acts on the
            // vertex first. Codes other than the five listed, including the 0 the short overloads
            // pass, fall to XYZ.
            switch (order)
            {
                case 132: //XZY
                    viewModel.rotate(rotX, 1, 0, 0);
                    viewModel.rotate(rotZ, 0, 0, 1);
                    viewModel.rotate(rotY, 0, 1, 0);
                    break;
                case 213: //YXZ
                    viewModel.rotate(rotY, 0, 1, 0);
                    viewModel.rotate(rotX, 1, 0, 0);
                    viewModel.rotate(rotZ, 0, 0, 1);
                    break;
                case 231: //YZX
                    viewModel.rotate(rotY, 0, 1, 0);
                    viewModel.rotate(rotZ, 0, 0, 1);
                    viewModel.rotate(rotX, 1, 0, 0);
                    break;
                case 321: //ZYX
                    viewModel.rotate(rotZ, 0, 0, 1);
                    viewModel.rotate(rotY, 0, 1, 0);
                    viewModel.rotate(rotX, 1, 0, 0);
                    break;
                case 312: // ZXY
                    viewModel.rotate(rotZ, 0, 0, 1);
                    viewModel.rotate(rotX, 1, 0, 0);
                    viewModel.rotate(rotY, 0, 1, 0);
                    break;
                default: //Anything else is XYZ
                    viewModel.rotate(rotX, 1, 0, 0);
                    viewModel.rotate(rotY, 0, 1, 0);
                    viewModel.rotate(rotZ, 0, 0, 1);
                    break;
            }
        } //End forceMatrix else

        // Applied after the rotations in call order, so the scale acts on the vertex before them,
        // along the mesh's own axes.
        viewModel.scale(scaleX, scaleY, scaleZ);

        //Multiply by static and camera matrix
        RenderBatch.getViewMatrix().mul(viewModel, viewModel);

        //Calculate normal;
        if (!RenderBatch.ignoreMVN) {
            // The normal matrix is the inverse transpose of the model-view's upper-left 3x3, which
            // keeps normals perpendicular to surfaces under non-uniform scale. When
            // RenderBatch.ignoreMVN is set, it stays the identity that a new Matrix3f starts as.
            normalMatrix.set(viewModel.m00, viewModel.m01, viewModel.m02, viewModel.m10, viewModel.m11, viewModel.m12, viewModel.m20, viewModel.m21, viewModel.m22);
            normalMatrix.invert();
            normalMatrix.transpose();
        }

        //Find MVP
        RenderBatch.getProjectionMatrix().mul(viewModel, projectionViewModel);

        //Tell RenderBatch to add to the batch
        RenderBatch.addJob(new RenderJob(this, projectionViewModel, viewModel, normalMatrix));
    }

    // render with implied scale - no rotate order
    public void render(float x, float y, float z, float rotX, float rotY, float rotZ)
    {
        render(x, y, z, 1, 1, 1, rotX, rotY, rotZ, 0, null);
    }

    // render without scale or rotation.
    public void render(float x, float y, float z)
    {
        render(x, y, z, 1, 1, 1, 0, 0, 0, 0, null);
    }

    // render with rotateOrder specified
    public void render(float x, float y, float z, float scaleX, float scaleY, float scaleZ, float rotX, float rotY, float rotZ, int order)
    {
        render(x, y, z, scaleX, scaleY, scaleZ, rotX, rotY, rotZ, order, null);
    }

    // render without rotateOrder
    public void render(float x, float y, float z, float scaleX, float scaleY, float scaleZ, float rotX, float rotY, float rotZ)
    {
        render(x, y, z, scaleX, scaleY, scaleZ, rotX, rotY, rotZ, 0, null);
    }

    // render with forceMatrix
    public void render(float scaleX, float scaleY, float scaleZ, float[] forceMatrix)
    {
        // Position and rotation are zeros because forceMatrix supplies them; only the scale is
        // layered on.
        render(0, 0, 0, scaleX, scaleY, scaleZ, 0, 0, 0, 0, forceMatrix);
    }

    /**
     * Reads attribute locations from the shader RenderBatch reports as current, taking indices 0
     * to 3 as position, texture, color and normal. The stride is 13 floats (52 bytes), and each
     * offset is the byte count of the attributes packed before it.
     */
    public void bind()
    {
        int[] attLoc = RenderBatch.currentShader().getAttributeLocations();

        int totStride = (COORDS_PER_VERTEX + COORDS_PER_TEXTURE + COORDS_PER_NORMAL + COORDS_PER_COLOR) * 4; // 4 is not a typo, it's the number of bytes per float

        // link managed buffer to shader
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, multiBufferObject);
        GLES20.glVertexAttribPointer(attLoc[0], COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, totStride, 0);
        GLES20.glVertexAttribPointer(attLoc[1], COORDS_PER_TEXTURE, GLES20.GL_FLOAT, false, totStride, COORDS_PER_VERTEX * 4);
        GLES20.glVertexAttribPointer(attLoc[2], COORDS_PER_COLOR, GLES20.GL_FLOAT, false, totStride, (COORDS_PER_VERTEX + COORDS_PER_TEXTURE) * 4);
        GLES20.glVertexAttribPointer(attLoc[3], COORDS_PER_NORMAL, GLES20.GL_FLOAT, false, totStride, (COORDS_PER_VERTEX + COORDS_PER_TEXTURE + COORDS_PER_COLOR) * 4);
    }

    public void destroy()
    {

    }
}
