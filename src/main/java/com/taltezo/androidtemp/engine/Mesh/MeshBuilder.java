/*
 * Accumulates geometry for a Mesh as four separate per-vertex lists (positions, texture
 * coordinates, normals, colours) and flattens them into float arrays in build(). The cube,
 * bevelled cube and pyramid helpers go through addTri or addQuad, while the sphere and polygon
 * helpers call the addVertex/addNormal/addColor/addTexCoord appenders directly. Nothing ties the
 * four lists together: they stay aligned only when every call appends the same count to each,
 * which addTri, addQuad and addSphere do and addPolygon does not. The lists are never cleared, so
 * each build() call includes everything added since construction.
 */
package com.taltezo.androidtemp.engine.Mesh;

import java.util.ArrayList;

import org.joml.Vector2f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class MeshBuilder {

    /**
     * Each list holds the caller's vector objects themselves, not copies, so changing a vector
     * after adding it and before build() changes the mesh.
     */
    private ArrayList<Vector3f> vertices;
    private ArrayList<Vector2f> texcoords;
    private ArrayList<Vector3f> normals;
    /**
     * One RGBA colour per vertex; the same Vector4f object is often appended many times in a row.
     */
    private ArrayList<Vector4f> color;

    /**
     * Primitive type handed to the Mesh; the only constructor always overwrites this default.
     */
    private int type = Mesh.TRIANGLES;

    public MeshBuilder(int type){
        this.type = type;
        vertices = new ArrayList<>();
        texcoords = new ArrayList<>();
        normals = new ArrayList<>();
        color = new ArrayList<>();
    }

    /**
     * Flattens each list into its own packed array: 4 floats per position, 4 per colour, 2 per
     * texcoord and 3 per normal. Each array is sized from its own list, so lists of different
     * lengths give arrays that describe different vertex counts. For example, a single addQuad
     * gives arrays of length 24, 24, 12 and 18.
     */
    public Mesh build(){
        float[] v = new float[vertices.size() * 4];
        float[] c = new float[color.size() * 4];
        float[] t = new float[texcoords.size() * 2];
        float[] n = new float[normals.size() * 3];

        for(int i = 0; i < vertices.size(); i++){
            Vector3f vs = vertices.get(i);
            v[i * 4 + 0] = vs.x;
            v[i * 4 + 1] = vs.y;
            v[i * 4 + 2] = vs.z;
            // The fourth position component is fixed at 1, so each position is a homogeneous
            // point.
            v[i * 4 + 3] = 1;
        }
        for(int i = 0; i < color.size(); i++){
            Vector4f vs = color.get(i);
            c[i * 4 + 0] = vs.x;
            c[i * 4 + 1] = vs.y;
            c[i * 4 + 2] = vs.z;
            c[i * 4 + 3] = vs.w;
        }
        for(int i = 0; i < texcoords.size(); i++){
            Vector2f vs = texcoords.get(i);
            t[i * 2 + 0] = vs.x;
            t[i * 2 + 1] = vs.y;
        }
        for(int i = 0; i < normals.size(); i++){
            Vector3f vs = normals.get(i);
            n[i * 3 + 0] = vs.x;
            n[i * 3 + 1] = vs.y;
            n[i * 3 + 2] = vs.z;
        }
        // The type is passed along exactly as given to the constructor.
        return new Mesh(type , v , c , t , n);
    }
    /**
     * Appends the points in order with one colour each, but no normal or texture coordinate. The
     * position and colour lists grow by vectors.length and the other two don't grow at all. No
     * triangulation is done, so the primitive type decides how the points join.
     */
    public void addPolygon(Vector3f[] vectors, Vector4f color){
        for(int i = 0; i < vectors.length; i++) {
            addVertex(vectors[i]);
            addColor(color);
        }

    }
    /**
     * Lifts each point onto the z = 0 plane as a new Vector3f, so the caller's Vector2f objects
     * are not kept.
     */
    public void addPolygon(Vector2f[] vectors, Vector4f color){
        for(int i = 0; i < vectors.length; i++) {
            addVertex(new Vector3f(vectors[i].x , vectors[i].y , 0));
            addColor(color);
        }

    }
    /**
     * Each appender touches only its own list, and an empty call adds nothing. Callers keep the
     * four lists aligned by passing matching counts to each.
     */
    public void addVertex(Vector3f... vecs) {
        for (Vector3f v : vecs) { vertices.add(v); }
    }
    public void addNormal(Vector3f... norms) {
        for (Vector3f v : norms) { normals.add(v); }
    }
    public void addColor(Vector4f... vecs) {
        for (Vector4f v : vecs) { color.add(v); }
    }
    public void addTexCoord(Vector2f... vecs) {
        for (Vector2f v : vecs) { texcoords.add(v); }
    }
    /**
     * Uses an opaque white colour.
     */
    public void addSphere(float x, float y , float z , float radius) {
        addSphere(x,y,z,radius,new Vector4f(1,1,1,1));
    }
    /**
     * Builds the sphere around (x, y, z) from 72 by 72 bands of 5 degrees (2π/72) each. Every
     * vertex's normal is its own direction from the centre. A radius of 0 gives zero-length
     * directions, so every normal comes out as NaN.
     */
    public void addSphere(float x, float y , float z , float radius , Vector4f col) {
        int slices = 72;
        int stacks = 72;
        // i runs from -1 to stacks inclusive (74 values) and j over 72 slices. i = 0 and i = 71
        // add one triangle per cell and every other i adds two, so one sphere appends 72 × (2×3 +
        // 72×6) = 31536 entries to each list.
        for (int i = -1; i <= stacks; ++i) {
            // azm1 and azm2 bound one band, and alt1 and alt2 bound one slice. Each sweeps i/72
            // and j/72 of a full turn. For example, i = 18 gives azm1 = π/2, where cos is about 0,
            // so that band's first edge shrinks to about (0, 0, radius).
            double azm1 = (((double) i / stacks) * 2 * Math.PI);
            double azm2 = (((double) (i + 1) / stacks) * 2 * Math.PI);
            for (int j = 0; j < slices; ++j) {
                double alt1 = (((double) j / slices) * 2 * Math.PI);
                double alt2 = (((double) (j + 1) / slices) * 2 * Math.PI);


                // v1 to v4 are the cell's corners taken round it at (azm1,alt1), (azm1,alt2),
                // (azm2,alt2) and (azm2,alt1), still centred on the origin at this point.
                Vector3f v1 = new Vector3f();
                v1.x = (float) ((radius * Math.cos(azm1) * Math.cos(alt1)));
                v1.y = (float) ((radius * Math.cos(azm1) * Math.sin(alt1)));
                v1.z = (float) ((radius * Math.sin(azm1)));

                Vector3f v2 = new Vector3f();
                v2.x = (float) ((radius * Math.cos(azm1) * Math.cos(alt2)));
                v2.y = (float) ((radius * Math.cos(azm1) * Math.sin(alt2)));
                v2.z = (float) ((radius * Math.sin(azm1)));

                Vector3f v3 = new Vector3f();
                v3.x = (float) ((radius * Math.cos(azm2) * Math.cos(alt2)));
                v3.y = (float) ((radius * Math.cos(azm2) * Math.sin(alt2)));
                v3.z = (float) ((radius * Math.sin(azm2)));


                Vector3f v4 = new Vector3f();
                v4.x = (float) ((radius * Math.cos(azm2) * Math.cos(alt1)));
                v4.y = (float) ((radius * Math.cos(azm2) * Math.sin(alt1)));
                v4.z = (float) ((radius * Math.sin(azm2)));

                Vector3f n1 = new Vector3f();
                Vector3f n2 = new Vector3f();
                Vector3f n3 = new Vector3f();
                Vector3f n4 = new Vector3f();
                // normalize(dest) writes the unit direction into n1 to n4 and leaves v1 to v4
                // unchanged. Doing this before the translation below makes each normal point away
                // from (x, y, z) rather than from the world origin.
                v1.normalize(n1);
                v2.normalize(n2);
                v3.normalize(n3);
                v4.normalize(n4);
                // Only now are the corners moved to the sphere's centre.
                v1.add(x, y, z);
                v2.add(x, y, z);
                v3.add(x, y, z);
                v4.add(x, y, z);
                // The i == 0 and i == 71 bands emit a single triangle per cell; every other band
                // splits the cell along the v2–v4 diagonal into two triangles.
                if (i == 0) {
                    addVertex(v1, v3, v4);
                    addNormal(n1, n3, n4);
                    addColor(col, col, col);
                } else if (i + 1 == stacks) {
                    addVertex(v3, v1, v2);
                    addNormal(n3, n1, n2);
                    addColor(col, col, col);
                } else {
                    addVertex(v1, v2, v4);
                    addNormal(n1, n2, n4);
                    addColor(col, col, col);
                    addVertex(v2, v3, v4);
                    addNormal(n2, n3, n4);
                    addColor(col, col, col);
                    // The two-triangle case needs six texture coordinates, and these three plus
                    // the three after the branch keep the texcoord list level with the vertices.
                    // Every sphere texcoord is (0, 0).
                    addTexCoord(0 , 0);
                    addTexCoord(0 , 0);
                    addTexCoord(0 , 0);
                }
                addTexCoord(0 , 0);
                addTexCoord(0 , 0);
                addTexCoord(0 , 0);
            }
        }
    }
    /**
     * Wraps the values in a new Vector2f, so repeated calls never share one object.
     */
    public void addTexCoord(float x, float y) {
        texcoords.add(new Vector2f(x, y));
    }
    /**
     * Builds an axis-aligned box centred on (x, y, z) with full extents w, h and d. Its six faces
     * (−z, +z, −x, +x, +y, −y) are each one addQuad with a flat outward unit normal and the full
     * (0,0)–(1,1) texture, giving 36 entries per list. For example, w = 2 places the ±x faces at x
     * − 1 and x + 1.
     */
    public void addCube(float x, float y, float z, float w, float h, float d, Vector4f color) {
        addQuad(new Vector3f(-w / 2 + x, -h / 2 + y, -d / 2 + z), new Vector3f(w / 2 + x, -h / 2 + y, -d / 2 + z), new Vector3f(w / 2 + x, h / 2 + y, -d / 2 + z), new Vector3f(-w / 2 + x, h / 2 + y, -d / 2 + z), new Vector2f(0, 0), new Vector2f(1, 0), new Vector2f(1, 1), new Vector2f(0, 1), color, new Vector3f(0, 0, -1));
        addQuad(new Vector3f(-w / 2 + x, -h / 2 + y, d / 2 + z), new Vector3f(w / 2 + x, -h / 2 + y, d / 2 + z), new Vector3f(w / 2 + x, h / 2 + y, d / 2 + z), new Vector3f(-w / 2 + x, h / 2 + y, d / 2 + z), new Vector2f(0, 0), new Vector2f(1, 0), new Vector2f(1, 1), new Vector2f(0, 1), color, new Vector3f(0, 0, 1));
        addQuad(new Vector3f(-w / 2 + x, -h / 2 + y, -d / 2 + z), new Vector3f(-w / 2 + x, h / 2 + y, -d / 2 + z), new Vector3f(-w / 2 + x, h / 2 + y, d / 2 + z), new Vector3f(-w / 2 + x, -h / 2 + y, d / 2 + z), new Vector2f(0, 0), new Vector2f(1, 0), new Vector2f(1, 1), new Vector2f(0, 1), color, new Vector3f(-1, 0, 0));
        addQuad(new Vector3f(w / 2 + x, -h / 2 + y, -d / 2 + z), new Vector3f(w / 2 + x, h / 2 + y, -d / 2 + z), new Vector3f(w / 2 + x, h / 2 + y, d / 2 + z), new Vector3f(w / 2 + x, -h / 2 + y, d / 2 + z), new Vector2f(0, 0), new Vector2f(1, 0), new Vector2f(1, 1), new Vector2f(0, 1), color, new Vector3f(1, 0, 0));
        addQuad(new Vector3f(-w / 2 + x, h / 2 + y, -d / 2 + z), new Vector3f(w / 2 + x, h / 2 + y, -d / 2 + z), new Vector3f(w / 2 + x, h / 2 + y, d / 2 + z), new Vector3f(-w / 2 + x, h / 2 + y, d / 2 + z), new Vector2f(0, 0), new Vector2f(1, 0), new Vector2f(1, 1), new Vector2f(0, 1), color, new Vector3f(0, 1, 0));
        addQuad(new Vector3f(-w / 2 + x, -h / 2 + y, -d / 2 + z), new Vector3f(w / 2 + x, -h / 2 + y, -d / 2 + z), new Vector3f(w / 2 + x, -h / 2 + y, d / 2 + z), new Vector3f(-w / 2 + x, -h / 2 + y, d / 2 + z), new Vector2f(0, 0), new Vector2f(1, 0), new Vector2f(1, 1), new Vector2f(0, 1), color, new Vector3f(0, -1, 0));
    }
    /**
     * Builds the same box, but the four side faces map v = 1 at the bottom edge and v = 0 at the
     * top, the reverse of the overload above. With removeBotTop true, the +y and −y faces are
     * skipped, giving 24 entries per list instead of 36.
     */
    public void addCube(float x, float y, float z, float w, float h, float d, Vector4f color, boolean removeBotTop) {
        addQuad(new Vector3f(-w / 2 + x, -h / 2 + y, d / 2 + z), new Vector3f(w / 2 + x, -h / 2 + y, d / 2 + z), new Vector3f(w / 2 + x, h / 2 + y, d / 2 + z), new Vector3f(-w / 2 + x, h / 2 + y, d / 2 + z), new Vector2f(0, 1), new Vector2f(1, 1), new Vector2f(1, 0), new Vector2f(0, 0), color, new Vector3f(0, 0, 1));
        addQuad(new Vector3f(-w / 2 + x, -h / 2 + y, d / 2 + z), new Vector3f(-w / 2 + x, h / 2 + y, d / 2 + z), new Vector3f(-w / 2 + x, h / 2 + y, -d / 2 + z), new Vector3f(-w / 2 + x, -h / 2 + y, -d / 2 + z), new Vector2f(1, 1), new Vector2f(1, 0), new Vector2f(0, 0), new Vector2f(0, 1), color, new Vector3f(-1, 0, 0));
        addQuad(new Vector3f(w / 2 + x, -h / 2 + y, -d / 2 + z), new Vector3f(w / 2 + x, h / 2 + y, -d / 2 + z), new Vector3f(w / 2 + x, h / 2 + y, d / 2 + z), new Vector3f(w / 2 + x, -h / 2 + y, d / 2 + z), new Vector2f(1, 1), new Vector2f(1, 0), new Vector2f(0, 0), new Vector2f(0, 1), color, new Vector3f(1, 0, 0));
        addQuad(new Vector3f(w / 2 + x, -h / 2 + y, -d / 2 + z), new Vector3f(-w / 2 + x, -h / 2 + y, -d / 2 + z), new Vector3f(-w / 2 + x, h / 2 + y, -d / 2 + z), new Vector3f(w / 2 + x, h / 2 + y, -d / 2 + z), new Vector2f(0, 1), new Vector2f(1, 1), new Vector2f(1, 0), new Vector2f(0, 0), color, new Vector3f(0, 0, -1));
        if(!removeBotTop) {
            addQuad(new Vector3f(-w / 2 + x, h / 2 + y, -d / 2 + z), new Vector3f(w / 2 + x, h / 2 + y, -d / 2 + z), new Vector3f(w / 2 + x, h / 2 + y, d / 2 + z), new Vector3f(-w / 2 + x, h / 2 + y, d / 2 + z), new Vector2f(0, 0), new Vector2f(1, 0), new Vector2f(1, 1), new Vector2f(0, 1), color, new Vector3f(0, 1, 0));
            addQuad(new Vector3f(-w / 2 + x, -h / 2 + y, -d / 2 + z), new Vector3f(w / 2 + x, -h / 2 + y, -d / 2 + z), new Vector3f(w / 2 + x, -h / 2 + y, d / 2 + z), new Vector3f(-w / 2 + x, -h / 2 + y, d / 2 + z), new Vector2f(0, 0), new Vector2f(1, 0), new Vector2f(1, 1), new Vector2f(0, 1), color, new Vector3f(0, -1, 0));
        }

    }
    /**
     * Keeps the bottom of the bevelled box.
     */
    public void addCube(float x, float y, float z, float w, float h, float d, Vector4f color, float bevel) {
        addCube(x,y,z,w,h,d,color,bevel,true);
    }
    /**
     * Insets every face by bevel on each side, joins the faces with 12 bevel-wide edge strips, and
     * closes the 8 corners with triangles. For example, with w = h = d = 2 at the origin and bevel
     * 0.25, the +z face spans x and y in [−0.75, 0.75] at z = 1. The (+,+,+) corner triangle then
     * joins (0.75,1,0.75), (1,0.75,0.75) and (0.75,0.75,1). With keepBottom false, the lower
     * corners, the lower horizontal edges and the −y face are left out, giving 90 entries per list
     * instead of 132.
     */
    public void addCube(float x, float y, float z, float w, float h, float d, Vector4f color, float bevel, boolean keepBottom) {
        if(keepBottom) {
            // Corner triangles take a diagonal normal such as (1,-1,1) as given. addTri does not
            // normalize, so these normals have length √3, unlike the unit normals of the faces.
            addTri(new Vector3f(w/2 + x-bevel , -h/2 + y, d/2 + z-bevel) , new Vector3f(w/2 + x , -h/2 + y+bevel, d/2 + z -bevel) , new Vector3f(w/2 + x-bevel , -h/2 + y + bevel, d/2 + z) , new Vector2f(0 , 0) , new Vector2f(1 , 0) , new Vector2f(1 , 1) , color , new Vector3f(1,-1 ,1));
            addTri(new Vector3f(w/2 + x-bevel , -h/2 + y, -d/2 + z+bevel) , new Vector3f(w/2 + x , -h/2 + y+bevel, -d/2 + z +bevel) , new Vector3f(w/2 + x-bevel , -h/2 + y + bevel, -d/2 + z) , new Vector2f(0 , 0) , new Vector2f(1 , 0) , new Vector2f(1 , 1) , color , new Vector3f(1,-1 ,-1));
            addTri(new Vector3f(-w/2 + x+ bevel , -h/2 + y, d/2 + z-bevel) , new Vector3f(-w/2 + x , -h/2 + y+bevel, d/2 + z -bevel) , new Vector3f(-w/2 + x + bevel , -h/2 + y + bevel, d/2 + z) , new Vector2f(0 , 0) , new Vector2f(1 , 0) , new Vector2f(1 , 1) , color , new Vector3f(-1,-1 ,1));
            addTri(new Vector3f(-w/2 + x+ bevel , -h/2 + y, -d/2 + z+bevel) , new Vector3f(-w/2 + x , -h/2 + y+bevel, -d/2 + z +bevel) , new Vector3f(-w/2 + x + bevel , -h/2 + y + bevel, -d/2 + z) , new Vector2f(0 , 0) , new Vector2f(1 , 0) , new Vector2f(1 , 1) , color , new Vector3f(-1,-1 ,-1));
        }

        addTri(new Vector3f(w/2 + x-bevel , h/2 + y, d/2 + z-bevel) , new Vector3f(w/2 + x , h/2 + y-bevel, d/2 + z -bevel) , new Vector3f(w/2 + x-bevel , h/2 + y-bevel, d/2 + z) , new Vector2f(0 , 0) , new Vector2f(1 , 0) , new Vector2f(1 , 1) , color , new Vector3f(1,1 ,1));
        addTri(new Vector3f(w/2 + x-bevel , h/2 + y, -d/2 + z+bevel) , new Vector3f(w/2 + x , h/2 + y-bevel, -d/2 + z +bevel) , new Vector3f(w/2 + x-bevel , h/2 + y-bevel, -d/2 + z) , new Vector2f(0 , 0) , new Vector2f(1 , 0) , new Vector2f(1 , 1) , color , new Vector3f(1,1 ,-1));
        addTri(new Vector3f(-w/2 + x+ bevel , h/2 + y, d/2 + z-bevel) , new Vector3f(-w/2 + x , h/2 + y-bevel, d/2 + z -bevel) , new Vector3f(-w/2 + x + bevel , h/2 + y-bevel, d/2 + z) , new Vector2f(0 , 0) , new Vector2f(1 , 0) , new Vector2f(1 , 1) , color , new Vector3f(-1,1 ,1));
        addTri(new Vector3f(-w/2 + x+ bevel , h/2 + y, -d/2 + z+bevel) , new Vector3f(-w/2 + x , h/2 + y-bevel, -d/2 + z +bevel) , new Vector3f(-w/2 + x + bevel , h/2 + y-bevel, -d/2 + z) , new Vector2f(0 , 0) , new Vector2f(1 , 0) , new Vector2f(1 , 1) , color , new Vector3f(-1,1 ,-1));

        // Adds four vertical strips, one per side edge, running from bevel above the bottom to
        // bevel below the top. Their normals are (±1,0,±1), each of length √2.
        addQuad(new Vector3f(w/2 + x , -h/2 + y + bevel, -d/2 +z +bevel) , new Vector3f(w/2 + x-bevel , -h/2 + y + bevel, -d/2 +z) ,new Vector3f(w/2 + x-bevel , h/2 + y-bevel, -d/2+z) , new Vector3f(w/2 + x  , h/2 + y-bevel, -d/2+z+bevel) , new Vector2f(0 , 0) , new Vector2f(1 , 0) , new Vector2f(1 , 1) , new Vector2f(0 , 1) , color , new Vector3f(1 , 0, -1));
        addQuad(new Vector3f(-w/2 + x , -h/2 + y + bevel, -d/2 +z + bevel) , new Vector3f(-w/2 + x +bevel, -h/2 + y + bevel, -d/2 +z), new Vector3f(-w/2 + x + bevel, h/2 + y-bevel, -d/2+z) , new Vector3f(-w/2 + x  , h/2 + y - bevel, -d/2+z+bevel) , new Vector2f(0 , 0) , new Vector2f(1 , 0) , new Vector2f(1 , 1) , new Vector2f(0 , 1) , color , new Vector3f(-1 , 0, -1));
        addQuad(new Vector3f(w/2 + x , -h/2 + y + bevel, d/2 +z -bevel) , new Vector3f(w/2 + x-bevel , -h/2 + y + bevel, d/2 +z) ,new Vector3f(w/2 + x-bevel , h/2 + y-bevel, d/2+z) , new Vector3f(w/2 + x  , h/2 + y-bevel, d/2+z-bevel) , new Vector2f(0 , 0) , new Vector2f(1 , 0) , new Vector2f(1 , 1) , new Vector2f(0 , 1) , color , new Vector3f(1 , 0, 1));
        addQuad(new Vector3f(-w/2 + x , -h/2 + y + bevel, d/2 +z - bevel) , new Vector3f(-w/2 + x +bevel, -h/2 + y + bevel, d/2 +z), new Vector3f(-w/2 + x + bevel, h/2 + y-bevel, d/2+z) , new Vector3f(-w/2 + x  , h/2 + y - bevel, d/2+z-bevel) , new Vector2f(0 , 0) , new Vector2f(1 , 0) , new Vector2f(1 , 1) , new Vector2f(0 , 1) , color , new Vector3f(-1 , 0, 1));

        // Adds the top strips along the edges that run in z, at x = ±w/2.
        addQuad(new Vector3f(-w/2 + x	 +bevel, h/2 + y, -d/2 +z + bevel) , new Vector3f(-w/2 + x , h/2 + y-bevel, -d/2 +z + bevel) ,new Vector3f(-w/2 + x , h/2 + y-bevel, d/2+z-bevel) , new Vector3f(-w/2 + x +bevel , h/2 + y, d/2+z-bevel) , new Vector2f(0 , 0) , new Vector2f(1 , 0) , new Vector2f(1 , 1) , new Vector2f(0 , 1) , color , new Vector3f(-1 , 1, 0));
        addQuad(new Vector3f(w/2 + x -bevel, h/2 + y, -d/2 +z + bevel) , new Vector3f(w/2 + x , h/2 + y-bevel, -d/2 +z + bevel) , new Vector3f(w/2 + x , h/2 + y-bevel, d/2+z-bevel) , new Vector3f(w/2 + x -bevel , h/2 + y, d/2+z-bevel) , new Vector2f(0 , 0) , new Vector2f(1 , 0) , new Vector2f(1 , 1) , new Vector2f(0 , 1) , color , new Vector3f(1 , 1, 0));
        if(keepBottom) {
            // Adds the matching bottom strips along z, only when the bottom is kept.
            addQuad(new Vector3f( -w / 2 + x + bevel, -h / 2 + y, -d / 2 + z + bevel), new Vector3f(-w / 2 + x, -h / 2 + y + bevel, -d / 2 + z + bevel), new Vector3f(-w / 2 + x, -h / 2 + y + bevel, d / 2 + z - bevel), new Vector3f(-w / 2 + x + bevel, -h / 2 + y, d / 2 + z - bevel), new Vector2f(0, 0), new Vector2f(1, 0), new Vector2f(1, 1), new Vector2f(0, 1), color, new Vector3f(-1, -1, 0));
            addQuad(new Vector3f( w / 2 + x -bevel, -h / 2 + y, -d / 2 + z + bevel), new Vector3f(w / 2 + x, -h / 2 + y + bevel, -d / 2 + z + bevel), new Vector3f(w / 2 + x, -h / 2 + y + bevel, d / 2 + z - bevel), new Vector3f(w / 2 + x -bevel, -h / 2 + y, d / 2 + z - bevel), new Vector2f(0, 0), new Vector2f(1, 0), new Vector2f(1, 1), new Vector2f(0, 1), color, new Vector3f(1, -1, 0));
        }
        // Adds the top strips along the edges that run in x, at the −z and +z sides.
        addQuad( new Vector3f(-w/2+x +bevel , h/2 + y , -d/2+z+bevel) , new Vector3f(w/2 + x -bevel, h/2 + y  , -d/2+z+bevel ) , new Vector3f(w/2 + x -bevel, h/2 + y-bevel , -d/2 + z) , new Vector3f(-w/2+x+bevel , h/2 + y -bevel, -d/2 + z) , new Vector2f(0 , 0) , new Vector2f(1 , 0) , new Vector2f(1 , 1) , new Vector2f(0 , 1) , color , new Vector3f(0, 1, -1));
        addQuad( new Vector3f(-w/2+x +bevel , h/2 + y , d/2+z-bevel) , new Vector3f(w/2 + x -bevel, h/2 + y  , d/2+z-bevel ) , new Vector3f(w/2 + x -bevel, h/2 + y-bevel , d/2 + z) , new Vector3f(-w/2+x+bevel , h/2 + y -bevel, d/2 + z) , new Vector2f(0 , 0) , new Vector2f(1 , 0) , new Vector2f(1 , 1) , new Vector2f(0 , 1) , color , new Vector3f(0, 1, 1));
        if(keepBottom) {
            // Adds the bottom strips along x, again only with the bottom.
            addQuad(new Vector3f(-w / 2 + x + bevel, -h / 2 + y, -d / 2 + z + bevel), new Vector3f(w / 2 + x - bevel, -h / 2 + y, -d / 2 + z + bevel), new Vector3f(w / 2 + x - bevel, -h / 2 + y + bevel, -d / 2 + z), new Vector3f(-w / 2 + x + bevel, -h / 2 + y + bevel, -d / 2 + z), new Vector2f(0, 0), new Vector2f(1, 0), new Vector2f(1, 1), new Vector2f(0, 1), color, new Vector3f(0, -1, -1));
            addQuad(new Vector3f(-w / 2 + x + bevel, -h / 2 + y, d / 2 + z - bevel), new Vector3f(w / 2 + x - bevel, -h / 2 + y, d / 2 + z - bevel), new Vector3f(w / 2 + x - bevel, -h / 2 + y + bevel, d / 2 + z), new Vector3f(-w / 2 + x + bevel, -h / 2 + y + bevel, d / 2 + z), new Vector2f(0, 0), new Vector2f(1, 0), new Vector2f(1, 1), new Vector2f(0, 1), color, new Vector3f(0, -1, 1));
        }

        // Adds the faces themselves, each shrunk by bevel so its edges meet the strips. At bevel =
        // w/2, the ±z and ±y faces have no width along x.
        addQuad(new Vector3f( -w/2 + x + bevel , -h/2 + y +bevel, -d/2 + z) , new Vector3f(w/2 + x  - bevel , -h/2 + y +bevel , -d/2 + z) , new Vector3f(w/2 + x - bevel , h/2 + y -bevel , -d/2+ z) , new Vector3f( -w/2 + x + bevel , h/2 + y -bevel , -d/2 + z) , new Vector2f(0 , 0) , new Vector2f(1 , 0) , new Vector2f(1 , 1) , new Vector2f(0 , 1) , color , new Vector3f(0, 0, -1));

        addQuad(new Vector3f( -w/2 + x + bevel , -h/2 + y +bevel, d/2 + z) , new Vector3f(w/2 + x  - bevel , -h/2 + y +bevel , d/2 + z) , new Vector3f(w/2 + x - bevel , h/2 + y -bevel , d/2+ z) , new Vector3f( -w/2 + x + bevel , h/2 + y -bevel , d/2 + z) , new Vector2f(0 , 0) , new Vector2f(1 , 0) , new Vector2f(1 , 1) , new Vector2f(0 , 1) , color , new Vector3f(0, 0, 1));
        addQuad(new Vector3f(-w / 2 + x, -h / 2 + y + bevel, -d / 2 + z + bevel), new Vector3f(-w / 2 + x, h / 2 + y - bevel, -d / 2 + z + bevel), new Vector3f(-w / 2 + x, h / 2 + y - bevel, d / 2 + z - bevel), new Vector3f(-w / 2 + x, -h / 2 + y + bevel, d / 2 + z - bevel), new Vector2f(0, 0), new Vector2f(1, 0), new Vector2f(1, 1), new Vector2f(0, 1), color, new Vector3f(-1, 0, 0));

        addQuad(new Vector3f(w/2 + x , -h/2 + y + bevel, -d/2 + z + bevel) , new Vector3f(w/2 + x ,  h/2 + y - bevel, -d/2 + z + bevel) , new Vector3f(w/2 + x, h/2 + y-bevel, d/2 + z-bevel) , new Vector3f(w/2 + x  , -h/2 + y + bevel, d/2 + z-bevel) , new Vector2f(0 , 0) , new Vector2f(1 , 0) , new Vector2f(1 , 1) , new Vector2f(0 , 1) , color , new Vector3f(1, 0, 0));
        addQuad(new Vector3f(-w/2 + x+ bevel , h/2 + y, -d/2 + z+bevel) , new Vector3f(-w/2 + x + bevel , h/2 + y, d/2 + z-bevel) ,new Vector3f(w/2 + x -bevel, h/2 + y, d/2+z-bevel) , new Vector3f(w/2 + x-bevel , h/2 + y, -d/2+z+bevel) , new Vector2f(0 , 0) , new Vector2f(1 , 0) , new Vector2f(1 , 1) , new Vector2f(0 , 1) , color , new Vector3f(0, 1, 0));

        if(keepBottom) {
            // Only this inset face closes the underside; without it the box is open below.
            addQuad(new Vector3f(-w / 2 + x + bevel, -h / 2 + y, -d / 2 + z + bevel), new Vector3f(w / 2 + x - bevel, -h / 2 + y, -d / 2 + z + bevel), new Vector3f(w / 2 + x - bevel, -h / 2 + y, d / 2 + z - bevel), new Vector3f(-w / 2 + x + bevel, -h / 2 + y, d / 2 + z - bevel), new Vector2f(0, 0), new Vector2f(1, 0), new Vector2f(1, 1), new Vector2f(0, 1), color, new Vector3f(0, -1, 0));
        }
    }
    /**
     * Appends one triangle: three positions and three texcoords in the given order, then the same
     * colour and normal object three times. Each of the four lists grows by exactly three and
     * stays aligned. The normal is stored as passed, without normalizing.
     */
    public void addTri(Vector3f a, Vector3f b, Vector3f c, Vector2f tca, Vector2f tcb, Vector2f tcc, Vector4f color, Vector3f normal) {
        addVertex(a, b, c);
        addTexCoord(tca, tcb, tcc);
        for (int i = 0; i < 3; ++i) {
            addColor(color);
            addNormal(normal);
        }
    }
    /**
     * Splits quad a, b, c, d into the fan (a, b, c) and (a, c, d) around the a–c diagonal, so the
     * corners must be given in order round the quad. Corners given crosswise yield two overlapping
     * triangles. The texcoords follow the same split, and each list grows by six.
     */
    public void addQuad(Vector3f a, Vector3f b, Vector3f c, Vector3f d, Vector2f tca, Vector2f tcb, Vector2f tcc, Vector2f tcd, Vector4f color, Vector3f normal) {
        addVertex(a, b, c);
        addVertex(a, c, d);
        addTexCoord(tca, tcb, tcc);
        addTexCoord(tca, tcc, tcd);
        for (int i = 0; i < 6; ++i) {
            addColor(color);
            addNormal(normal);
        }
    }
    /**
     * Uses the same split, but gives every vertex its own new (0, 0, 1) normal, whichever way the
     * quad faces.
     */
    public void addQuad(Vector3f a, Vector3f b, Vector3f c, Vector3f d, Vector2f tca, Vector2f tcb, Vector2f tcc, Vector2f tcd, Vector4f color) {
        addVertex(a, b, c);
        addVertex(a, c, d);
        addTexCoord(tca, tcb, tcc);
        addTexCoord(tca, tcc, tcd);
        for (int i = 0; i < 6; ++i) {
            addColor(color);
            addNormal(new Vector3f(0 , 0  , 1));
        }
    }
    /**
     * Builds a square-based pyramid with its base in the plane at height y, centred on (x, z),
     * with width w along x and depth d along z. The apex is at (x, y + h, z). The four sides go in
     * as triangles with one flat normal each and the base as a quad facing −y. All texcoords are
     * (0, 0), giving 4×3 + 6 = 18 entries per list.
     */
    public void addPyramid(float x, float y, float z, float w, float h, float d, Vector4f col){
        Vector3f top = new Vector3f(x , y + h , z);
        Vector3f cornerA = new Vector3f(x - w/2 , y , z - d/2);
        Vector3f cornerB = new Vector3f(w/2 + x , y , z - d/2);
        Vector3f cornerC = new Vector3f(w/2 + x , y , d/2 + z);
        Vector3f cornerD = new Vector3f(x - w/2 , y ,d/2 + z);
        // Each side normal is the normalized centroid of that side's triangle, taken as a
        // direction from the base centre (x, y, z). For example, with w = d = 2 and h = 1, side AB
        // gives (0,1,-2)/3, which normalizes to about (0, 0.447, -0.894).
        Vector3f nAB = new Vector3f(cornerA.x + cornerB.x + top.x , cornerA.y + cornerB.y + top.y , cornerA.z + cornerB.z + top.z);
        // div, sub and normalize each change nAB in place, so the centroid is formed before the
        // base centre is subtracted.
        nAB.div(3).sub(x, y, z);
        nAB.normalize();
        Vector3f nBC = new Vector3f(cornerC.x + cornerB.x + top.x , cornerC.y + cornerB.y + top.y , cornerC.z + cornerB.z + top.z);
        nBC.div(3).sub(x, y, z);
        nBC.normalize();
        Vector3f nCD = new Vector3f(cornerC.x + cornerD.x + top.x , cornerC.y + cornerD.y + top.y , cornerC.z + cornerD.z + top.z);
        nCD.div(3).sub(x, y, z);
        nCD.normalize();
        Vector3f nDA = new Vector3f(cornerA.x + cornerD.x + top.x , cornerA.y + cornerD.y + top.y , cornerA.z + cornerD.z + top.z);
        nDA.div(3).sub(x, y, z);
        nDA.normalize();
        // The corner objects are appended several times each and read only at build() time.
        // Changing one afterwards moves every triangle that uses it.
        addTri(cornerA, cornerB, top, new Vector2f(0, 0), new Vector2f(0, 0), new Vector2f(0, 0), col, nAB);
        addTri(cornerB, cornerC, top, new Vector2f(0, 0), new Vector2f(0, 0), new Vector2f(0, 0), col, nBC);
        addTri(cornerC, cornerD, top, new Vector2f(0, 0), new Vector2f(0, 0), new Vector2f(0, 0), col, nCD);
        addTri(cornerD, cornerA, top, new Vector2f(0, 0), new Vector2f(0, 0), new Vector2f(0, 0), col, nDA);
        // A, B, C and D run round the base in order, as the quad split needs.
        addQuad(cornerA, cornerB,cornerC,cornerD, new Vector2f(0, 0), new Vector2f(0, 0), new Vector2f(0, 0), new Vector2f(0, 0), col, new Vector3f(0 , -1 , 0));
    }
}
