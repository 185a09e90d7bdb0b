/*
 * Builds a shared catalogue of firework kinds, each pairing a title, type code, timer, activation
 * count, meshes and two scales. build() assembles the meshes from boxes and pyramids with
 * MeshBuilder, then clears and refills the static fireworks list. It always adds ten standard
 * entries. It then adds either one premium placeholder of type 99 or four extra entries, depending
 * on Premium.hasPremium at the time of the call, and writes the extra count to Premium.ADDITIONAL.
 * makeLight maps a definition's type to a Light for the ground-based kinds.
 */
package com.solberex.fireworks;

import com.taltezo.androidtemp.engine.Color;
import com.taltezo.androidtemp.engine.Mesh.Mesh;
import com.taltezo.androidtemp.engine.Mesh.MeshBuilder;

import java.util.ArrayList;

import org.joml.Vector4f;

public class FireworkDefinition {
    /**
     * scale[0] is the GUI scale and scale[1] the in-game scale, taken from the constructor's last
     * two arguments.
     */
    public float scale[] = new float[2];
    /**
     * Type codes stored in type. makeLight branches on these, and the premium placeholder uses 99,
     * which matches none of them.
     */
    public static final int BOTTLE = 0;
    public static final int FOUNTAIN = 1;
    public static final int ARROW = 2;
    public static final int KLAPPER10 = 3;
    public static final int KLAPPER100 = 4;
    public static final int ROMANLAUNCHER = 5;
    public static final int GRONDBLOEM = 6;
    public static final int SNOWMAN = 7;
    public static final int MIXED = 8;
    public static final int SPIRAL = 9;
    public static final int BEAMS = 10;
    public static final int AIRFOUNTAIN = 11;
    public static final int FOUNTAINBOX = 12;
    public static final int STARARROW = 13;

    /**
     * Every definition created in build() passes 1 here.
     */
    public int activations;
    /**
     * Each value is set per entry in build(): 0 for every rocket-style kind, and larger for ground
     * kinds, such as 1010 for Super Crackers.
     */
    public int timer;
    public String title;
    /**
     * Every entry created in build() leaves this null.
     */
    public Mesh afterLaunch;
    public Mesh base;
    /**
     * This holds a smaller arrow for the three arrow rockets and the shared cube for the other
     * flying kinds. It is null for ground kinds.
     */
    public Mesh projectile;

    public int type;

    /**
     * Filled only by build(), which clears it first, so repeated calls rebuild it rather than
     * append duplicates.
     */
    public static ArrayList<FireworkDefinition> fireworks = new ArrayList<FireworkDefinition>();

    public static void build() {
        Mesh bottle = null;
        Mesh fountain = null;
        Mesh fbox = null;
        Mesh klapper1 = null;
        Mesh klapper2 = null;
        Mesh roman = null;
        Mesh grond = null;
        Mesh snowman = null;
        Mesh fnt = null;
        Mesh spiraled = null;
        Mesh beamed = null;

        Mesh cube = null;
        // Colours are RGBA floats in 0..1. Most are written below as a channel value over 255,
        // e.g. 85F / 255 ≈ 0.333.
        Vector4f boxColor = new Vector4f(0.74509803921f, 0.59607843137f, 0.39607843137f, 1f);
        MeshBuilder builder = new MeshBuilder(Mesh.TRIANGLES);
        builder.addCube(0, 0.5f, 0, 1, 1, 1, boxColor);
        // This one cube mesh is later shared as the projectile of five definitions, so they all
        // reference the same Mesh instance.
        cube = builder.build();

        MeshBuilder fb = new MeshBuilder(Mesh.TRIANGLES);
        fb.addCube(0, 0.5f, 0, 1, 1, 1, boxColor);
        Vector4f col = new Vector4f(0, 0, 0, 1);
        // Four dark 0.4-wide slabs at x and z of ±0.25, laid at height 1 on top of the tan box.
        fb.addCube(-.25f, 1, -.25f, 0.4f, 0.1f, 0.4f, col);
        fb.addCube(.25f, 1, -.25f, 0.4f, 0.1f, 0.4f, col);
        fb.addCube(-.25f, 1, .25f, 0.4f, 0.1f, 0.4f, col);
        fb.addCube(.25f, 1, .25f, 0.4f, 0.1f, 0.4f, col);
        fbox = fb.build();

        MeshBuilder mb = new MeshBuilder(Mesh.TRIANGLES);
        // Alpha 0.8 on all three parts makes the bottle translucent.
        mb.addCube(0, 0.75f, 0, 1, 1.5f, 1, new Vector4f(85F / 255, 146F / 255, 65F / 255, 0.8f));
        mb.addCube(0, 2, 0, 0.5f, 1, 0.5f, new Vector4f(85F / 255, 146F / 255, 65F / 255, 0.8f));
        mb.addCube(0, 2.5f, 0, 0.6f, 0.2f, 0.6f, new Vector4f(85F / 255, 146F / 255, 65F / 255, 0.8f));
        bottle = mb.build();

        MeshBuilder mb2 = new MeshBuilder(Mesh.TRIANGLES);
        mb2.addCube(0, 0.1f, 0, 1.2f, 0.2f, 0.9f, new Vector4f(175F / 255, 85F / 255, 18F / 255, 1f));
        mb2.addCube(0, 0.1f, 0, 1.25f, 0.25f, 0.2f, new Vector4f(50F / 255, 50F / 255, 50F / 255, 1f));
        klapper1 = mb2.build();

        mb2 = new MeshBuilder(Mesh.TRIANGLES);
        // The same two-part shape as klapper1, with both lengths along x doubled: 1.2 to 2.4 and
        // 1.25 to 2.5.
        mb2.addCube(0, 0.1f, 0, 2.4f, 0.2f, 0.9f, new Vector4f(175F / 255, 85F / 255, 18F / 255, 1f));
        mb2.addCube(0, 0.1f, 0, 2.5f, 0.25f, 0.2f, new Vector4f(50F / 255, 50F / 255, 50F / 255, 1f));
        klapper2 = mb2.build();

        mb2 = new MeshBuilder(Mesh.TRIANGLES);
        mb2.addCube(0, 0.1f, 0, 1f, 0.2f, 1f, new Vector4f(80F / 255, 80F / 255, 80F / 255, 1f));
        mb2.addCube(0, 1f, 0, 0.5f, 2f, 0.5f, new Vector4f(180F / 255, 150F / 255, 180F / 255, 1f));
        mb2.addCube(0, 1f, 0, 0.5f, 0.3f, 0.5f, new Vector4f(180F / 255, 180F / 255, 30F / 255, 1f));
        mb2.addCube(0, 2f, 0, 0.4f, 0.1f, 0.4f, new Vector4f(0, 0, 0, 1f));
        roman = mb2.build();

        mb2 = new MeshBuilder(Mesh.TRIANGLES);

        // Four 0.2-wide cubes at x = -0.3, -0.1, 0.1 and 0.3, spaced exactly one width apart so
        // they form a touching row.
        mb2.addCube(-0.3f, 0.1f, 0, 0.2f, 0.2f, 0.2f, new Vector4f(235F / 255, 158F / 255, 44F / 255, 1f));
        mb2.addCube(-0.1f, 0.1f, 0, 0.2f, 0.2f, 0.2f, new Vector4f(70F / 255, 225F / 255, 53F / 255, 1f));
        mb2.addCube(0.1f, 0.1f, 0, 0.2f, 0.2f, 0.2f, new Vector4f(54F / 255, 182F / 255, 224F / 255, 1f));
        mb2.addCube(0.3f, 0.1f, 0, 0.2f, 0.2f, 0.2f, new Vector4f(224F / 255, 54F / 255, 143F / 255, 1f));
        grond = mb2.build();

        mb2 = new MeshBuilder(Mesh.TRIANGLES);
        mb2.addCube(0, 0.1f, 0, 1.3f, 0.2f, 1.3f, new Vector4f(80F / 255, 80F / 255, 80F / 255, 1f));
        mb2.addCube(0, 0.5f, 0, 1f, 1f, 1f, new Vector4f(230F / 255, 230F / 255, 230F / 255, 1f));
        mb2.addCube(0, 1.4f, 0, 0.8f, 0.8f, 0.8f, new Vector4f(230F / 255, 230F / 255, 230F / 255, 1f));
        mb2.addCube(0, 1.81f, 0, 0.6f, 0.02f, 0.6f, new Vector4f(0, 0, 0, 1f));
        snowman = mb2.build();

        mb2 = new MeshBuilder(Mesh.TRIANGLES);
        mb2.addCube(0, 0.1f, 0, 1.0f, 0.2f, 1f, new Vector4f(80F / 255, 80F / 255, 80F / 255, 1f));
        mb2.addCube(0, 0.5f, 0, 0.8f, 1f, 0.8f, new Vector4f(170F / 255, 80F / 255, 170F / 255, 1f));
        mb2.addCube(0, 1f, 0, 0.7f, 0.1f, 0.7f, new Vector4f(0, 0, 0, 1f));
        fountain = mb2.build();

        mb2 = new MeshBuilder(Mesh.TRIANGLES);
        mb2.addCube(0, 0.1f, 0, 1.0f, 0.2f, 1f, new Vector4f(80F / 255, 80F / 255, 80F / 255, 1f));
        // Alternating dark and light 0.5 cubes stacked every 0.5 in y give a striped column.
        mb2.addCube(0, 0.5f, 0, 0.5f, 0.5f, 0.5f, new Vector4f(30F / 255, 30F / 255, 30F / 255, 1f));
        mb2.addCube(0, 1f, 0, 0.5f, 0.5f, 0.5f, new Vector4f(180F / 255, 180F / 255, 180F / 255, 1f));
        mb2.addCube(0, 1.5f, 0, 0.5f, 0.5f, 0.5f, new Vector4f(30F / 255, 30F / 255, 30F / 255, 1f));
        mb2.addCube(0, 2f, 0, 0.5f, 0.5f, 0.5f, new Vector4f(180F / 255, 180F / 255, 180F / 255, 1f));
        mb2.addCube(0, 2.25f, 0, 0.4f, 0.1f, 0.4f, new Vector4f(0, 0, 0, 1f));
        spiraled = mb2.build();

        mb2 = new MeshBuilder(Mesh.TRIANGLES);
        mb2.addCube(0, 0.1f, 0, 1.0f, 0.2f, 1f, new Vector4f(80F / 255, 80F / 255, 80F / 255, 1f));
        mb2.addCube(0, 1f, 0, 0.4f, 2f, 0.4f, new Vector4f(40F / 255, 40F / 255, 40F / 255, 1f));
        mb2.addCube(0, 0.5f, 0, 0.5f, 0.1f, 0.5f, new Vector4f(180F / 255, 30F / 255, 30F / 255, 1f));
        mb2.addCube(0, 1f, 0, 0.5f, 0.1f, 0.5f, new Vector4f(30F / 255, 180F / 255, 30F / 255, 1f));
        mb2.addCube(0, 1.5f, 0, 0.5f, 0.1f, 0.5f, new Vector4f(50F / 255, 80F / 255, 180F / 255, 1f));
        beamed = mb2.build();

        mb2 = new MeshBuilder(Mesh.TRIANGLES);
        mb2.addCube(0, 0.1f, 0, 1.0f, 0.2f, 1f, new Vector4f(80F / 255, 80F / 255, 80F / 255, 1f));
        mb2.addCube(0, 1f, 0, 0.4f, 2f, 0.4f, new Vector4f(40F / 255, 40F / 255, 40F / 255, 1f));
        mb2.addCube(0, 1.5f, 0, 0.7f, 1f, 0.7f, new Vector4f(40F / 255, 40F / 255, 40F / 255, 1f));
        mb2.addCube(0, 2f, 0, 1f, 0.1f, 1f, new Vector4f(40F / 255, 40F / 255, 40F / 255, 1f));
        fnt = mb2.build();

        // The extras are gathered apart from the main list so their count is known before deciding
        // whether to add them or the placeholder.
        ArrayList<FireworkDefinition> extra = new ArrayList<FireworkDefinition>();

        fireworks.clear();
        // Argument order is title, type, activations, timer, base, afterLaunch, projectile,
        // guiScale, ingameScale.
        fireworks.add(new FireworkDefinition("Bottled Up", BOTTLE, 1, 120, bottle, null, null, 0.6f, 0.7f));
        fireworks.add(new FireworkDefinition("Ground Fountain", FOUNTAIN, 1, 250, fountain, null, null, 0.6f, 1f));
        // Rocket kinds use a large arrow as the base and a half-size arrow as the projectile, in
        // the same or a contrasting colour.
        fireworks.add(new FireworkDefinition("Basic Rocket", ARROW, 1, 0, generateArrow(2f, 4f, 2f, new Color(1f, 0f, 0f)), null, generateArrow(1f, 2f, 1f, new Color(1f, 0f, 0f)), 0.2f, 0.3f));
        fireworks.add(new FireworkDefinition("Mixed Rocket", MIXED, 1, 0, generateArrow(2f, 4f, 2f, new Color(1f, 1f, 0f)), null, generateArrow(1f, 2f, 1f, new Color(1f, 0f, 0.8f)), 0.2f, 0.3f));
        fireworks.add(new FireworkDefinition("Burst Rocket", STARARROW, 1, 0, generateArrow(2f, 4f, 2f, new Color(0.4f, 0.5f, 1)), null, generateArrow(1f, 2f, 1f, new Color(1f, 0.5f, 0.5f)), 0.2f, 0.3f));
        fireworks.add(new FireworkDefinition("Multicracker", KLAPPER10, 1, 110, klapper1, null, null, 1f, 1f));
        fireworks.add(new FireworkDefinition("Roman launcher", ROMANLAUNCHER, 1, 500, roman, null, null, 0.6f, 0.8f));
        fireworks.add(new FireworkDefinition("Ground Bloomer", GRONDBLOEM, 1, 250, grond, null, null, 0.8f, 1f));
        fireworks.add(new FireworkDefinition("Fountain Rocket", AIRFOUNTAIN, 1, 0, fnt, null, cube, 0.8f, 1f));
        fireworks.add(new FireworkDefinition("Fountain Box", FOUNTAINBOX, 1, 250, fbox, null, null, 1f, 1f));

        extra.add(new FireworkDefinition("Super Crackers", KLAPPER100, 1, 1010, klapper2, null, null, 0.6f, 1f));
        extra.add(new FireworkDefinition("Snowman", SNOWMAN, 1, 0, snowman, null, cube, 0.8f, 1f));
        extra.add(new FireworkDefinition("Beaming Rocket", BEAMS, 1, 0, beamed, null, cube, 0.8f, 1f));
        extra.add(new FireworkDefinition("Spiraling Rocket", SPIRAL, 1, 0, spiraled, null, cube, 0.8f, 1f));

        // This is 4 with the entries above, and it is written whether or not premium is owned.
        Premium.ADDITIONAL = extra.size();

        // Without premium, the list ends with the placeholder, and its title embeds the count,
        // e.g. "Premium (No ads + 4 Special Fireworks)". Its base is a gold box, a thin stem, a
        // block and a pyramid stacked upward.
        if (!Premium.hasPremium) {
            Vector4f boxColor2 = new Vector4f(0.9058823529f, 0.7568627451f, 0.31372549f, 1);
            MeshBuilder premiumBuilder = new MeshBuilder(Mesh.TRIANGLES);
            premiumBuilder.addCube(0,0.5f,0,1,1,1, boxColor2);
            premiumBuilder.addCube(0,1.5f,0,0.1f,1,0.1f, boxColor2);
            premiumBuilder.addCube(0,2.5f,0,0.5f,1,0.5f, boxColor2);
            premiumBuilder.addPyramid(0,3f,0,1,1,1, boxColor2);
            Mesh premiumBox = premiumBuilder.build();


            fireworks.add(new FireworkDefinition("Premium (No ads + " + Premium.ADDITIONAL + " Special Fireworks)", 99, 1, 250, premiumBox, null, null, 0.6f, 1f));
        } else {
            // With premium, the four extras follow the ten standard entries, giving 14 entries
            // instead of 11.
            fireworks.addAll(extra);
        }
    }

    /**
     * Builds a wooden shaft, a coloured body and a pyramid tip. If addCube takes a box centre,
     * then for (2, 4, 2) the shaft spans y 0..2, the body y 2..6 and the tip starts at y 6. The
     * tip's footprint is height + 1 wide, e.g. 3, so it overhangs the 2-wide body.
     */
    static Mesh generateArrow(float height, float boom, float middle, Color color) {
        MeshBuilder build = new MeshBuilder(Mesh.TRIANGLES);
        build.addCube(0, middle / 2, 0, 0.5f, middle, 0.5f, new Vector4f(190F / 255, 152F / 255, 101F / 255, 1f));
        build.addCube(0, (boom / 2) + middle, 0, height, boom, height, new Vector4f(color.r, color.g, color.b, 1));
        build.addPyramid(0, boom + middle, 0, height + 1, height, height + 1, new Vector4f(color.r, color.g, color.b, 1));

        return build.build();
    }


    /**
     * Stores the arguments as given, with no checks, so null meshes are kept as null.
     */
    public FireworkDefinition(String title, int type, int activations, int timer, Mesh base, Mesh afterLaunch, Mesh projectile, float guiScale, float ingameScale)
    {
        this.title = title;
        this.type = type;
        this.base = base;
        this.afterLaunch = afterLaunch;
        this.projectile = projectile;
        this.timer = timer;
        this.activations = activations;
        this.scale[0] = guiScale;
        this.scale[1] = ingameScale;
    }

    /**
     * Returns a new Light on each call for bottle, fountain, fountain box, both cracker kinds and
     * ground bloomer. Every other type, including the rockets and the type-99 placeholder, gets
     * null.
     */
    public Light makeLight() {
        Light light = null;
        if (type == BOTTLE) {
            light = new Light(new Color(0.7f, 1f, 0.7f), 0.6f, 0.04f, 0.04f, 0, 0.02f);
        } else if (type == FOUNTAIN) {
            light = new Light(Color.WHITE, 0.8f, 0.04f, 0.04f, 0, 0.02f);
        } else if (type == FOUNTAINBOX) {
            light = new Light(Color.WHITE, 0.8f, 0.04f, 0.04f, 0, 0.02f);
        } else if (type == KLAPPER10 || type == KLAPPER100) {
            light = new Light(Color.WHITE, 1.3f, 0.2f, 0.3f, 0, 0.09f);
        } else if (type == GRONDBLOEM) {
            light = new Light(Color.WHITE, 1.3f, 0.2f, 0.3f, 0, 0.09f);
        }

        return light;
    }
}
