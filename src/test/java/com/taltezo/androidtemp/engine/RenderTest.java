/*
 * Builds meshes with MeshBuilder and inspects the vertex, colour, texture-coordinate and normal
 * lists it fills, reading them by reflection. It checks where shapes lie and which way their
 * normals face. It then starts a RenderBatch with an empty Shader and a 100 by 100 Camera2D and
 * checks how Mesh.render queues jobs: their order, their materials and their model-view matrices.
 * Each test that starts a batch ends it, because the jobs live in RenderBatch's static list.
 */
package com.taltezo.androidtemp.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taltezo.androidtemp.engine.Camera.Camera2D;
import com.taltezo.androidtemp.engine.Mesh.Mesh;
import com.taltezo.androidtemp.engine.Mesh.MeshBuilder;
import com.taltezo.androidtemp.engine.Shader.Shader;

import java.util.List;

import org.joml.Vector3f;
import org.joml.Vector4f;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Meshes and render batches; GL calls do nothing here, the matrices and the batching are real.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderTest {
    /**
     * Opaque white vertex colour shared by every shape built here.
     */
    private static final Vector4f WHITE = new Vector4f(1, 1, 1, 1);

    private static Mesh cube() {
        MeshBuilder b = new MeshBuilder(Mesh.TRIANGLES);
        b.addCube(0, 0, 0, 1, 1, 1, WHITE);
        return b.build();
    }

    /**
     * The camera is updated before the batch starts so its matrices are ready for the jobs.
     */
    private static void startBatch() {
        Camera2D camera = new Camera2D(100, 100, -1, 1);
        camera.update();
        RenderBatch.start(new Shader("", ""), camera);
    }

    @Test
    public void everyShapeAddsAsManyColoursTextureCoordinatesAndNormalsAsVertices() {
        // One expected count per shape; each of the four lists and build().vertexCount must match
        // it.
        int[] expected = {36, 132, 31536, 18};
        for (int shape = 0; shape < 4; shape++) {
            MeshBuilder b = new MeshBuilder(Mesh.TRIANGLES);
            if (shape == 0) b.addCube(0, 0, 0, 1, 2, 3, WHITE);
            if (shape == 1) b.addCube(0, 0, 0, 1, 2, 3, WHITE, 0.2f);
            if (shape == 2) b.addSphere(0, 0, 0, 1);
            if (shape == 3) b.addPyramid(0, 0, 0, 1, 1, 1, WHITE);
            // The lists are private and read by these exact field names, so renaming them breaks
            // the test.
            for (String list : new String[]{"vertices", "color", "texcoords", "normals"}) {
                assertEquals(list + " of shape " + shape, expected[shape], ReflectionHelpers.<List<?>>getField(b, list).size());
            }
            assertEquals(expected[shape], b.build().vertexCount);
        }
    }

    @Test
    public void shapesSitWhereTheyArePlacedAndFaceOutward() {
        MeshBuilder open = new MeshBuilder(Mesh.TRIANGLES);
        // The final false leaves out some faces: the front and left normals remain, the bottom one
        // (0,-1,0) does not.
        open.addCube(0, 0, 0, 2, 2, 2, WHITE, 0.2f, false);
        List<Vector3f> normals = ReflectionHelpers.getField(open, "normals");
        assertTrue("the front face stays", normals.contains(new Vector3f(0, 0, 1)));
        assertTrue("the left face stays", normals.contains(new Vector3f(-1, 0, 0)));
        assertFalse(normals.contains(new Vector3f(0, -1, 0)));

        MeshBuilder sphere = new MeshBuilder(Mesh.TRIANGLES);
        sphere.addSphere(5, 0, 0, 1);
        for (Vector3f v : ReflectionHelpers.<List<Vector3f>>getField(sphere, "vertices")) {
            // Every sphere vertex lies 1 from (5,0,0), so both the radius and the placement are
            // honoured.
            assertEquals(1, v.distance(5, 0, 0), 1e-4);
        }

        MeshBuilder pyramid = new MeshBuilder(Mesh.TRIANGLES);
        pyramid.addPyramid(10, 3, 0, 2, 1, 2, WHITE);
        Vector3f front = ReflectionHelpers.<List<Vector3f>>getField(pyramid, "normals").get(0);
        assertEquals(0, front.x, 1e-4);
        // 0.447 and -0.894 are 1/√5 and -2/√5, a unit normal tilted up and facing -z.
        assertEquals(0.447f, front.y, 1e-3);
        assertEquals(-0.894f, front.z, 1e-3);
    }

    @Test
    public void addJobGroupsJobsByMeshInFirstSeenOrderAndKeepsEachMaterial() {
        // Two separate but identical cubes; the grouping goes by mesh object, not by contents.
        Mesh a = cube(), b = cube();
        Material first = new Material(Color.RED), second = new Material(Color.GREEN), third = new Material(Color.BLUE);
        startBatch();
        RenderBatch.setMaterial(first);
        a.render(0, 0, 0);
        RenderBatch.setMaterial(second);
        b.render(0, 0, 0);
        RenderBatch.setMaterial(third);
        a.render(0, 0, 0);

        // The jobs come out as a, a, b: a's second job joins its first even though it was queued
        // after b, and each job keeps the material set when it was queued.
        assertSame(a, RenderBatch.jobs.get(0).mesh);
        assertSame(a, RenderBatch.jobs.get(1).mesh);
        assertSame(b, RenderBatch.jobs.get(2).mesh);
        assertSame(first, RenderBatch.jobs.get(0).material);
        assertSame(third, RenderBatch.jobs.get(1).material);
        assertSame(second, RenderBatch.jobs.get(2).material);
        RenderBatch.end();
    }

    @Test
    public void renderTranslatesRotatesInTheGivenOrderAndScalesOrTakesTheForcedMatrix() {
        Mesh mesh = cube();
        float quarter = (float) Math.PI / 2;
        startBatch();
        // Scale 2 takes (1,0,0) to (2,0,0), the quarter turn about z takes that to (0,2,0), and
        // the move to (1,2,3) gives (1,4,3).
        mesh.render(1, 2, 3, 2, 2, 2, 0, 0, quarter);
        // Quarter turns about x and y take (1,0,0) to (0,1,0).
        mesh.render(0, 0, 0, 1, 1, 1, quarter, quarter, 0);
        // With 213 as the last argument the same turns take (1,0,0) to (0,0,-1) instead.
        mesh.render(0, 0, 0, 1, 1, 1, quarter, quarter, 0, 213);
        mesh.render(3, 3, 3, new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 5, 6, 7, 1});

        // One expected position per render call above, each for the point (1,0,0) through that
        // job's model-view matrix.
        float[][] expected = {{1, 4, 3}, {0, 1, 0}, {0, 0, -1}, {8, 6, 7}};
        for (int i = 0; i < 4; i++) {
            Vector3f p = RenderBatch.jobs.get(i).mvMatrix.transformPosition(new Vector3f(1, 0, 0));
            assertEquals(expected[i][0], p.x, 1e-5);
            assertEquals(expected[i][1], p.y, 1e-5);
            assertEquals(expected[i][2], p.z, 1e-5);
        }
        RenderBatch.end();
    }
}
