/*
 * Runs the app's single interactive scene. The scene moves through a fireworks carousel menu, a
 * placement mode, a show setup screen and a night-time show, chosen by the flags inMenu, inShow
 * and startShow and by whether a definition is selected. create loads sounds, textures and
 * hand-built meshes into static fields, and resized rebuilds the cameras and tap regions for the
 * real surface size. Touches are tested against ButtonRegion boxes in list order and otherwise
 * drag the camera; flings are queued by onGesture and applied in step. fixedStep advances the
 * night fade, countdown, launch sweep, optional crash effect and camera orbit, while draw renders
 * the lit scene, particles and the overlay for the current state.
 */
package com.solberex.fireworks;

import android.opengl.GLES20;

import com.taltezo.androidtemp.engine.Audio.Sound;
import com.taltezo.androidtemp.engine.Camera.Camera2D;
import com.taltezo.androidtemp.engine.Camera.CameraTarget;
import com.taltezo.androidtemp.engine.Color;
import com.taltezo.androidtemp.engine.Engine;
import com.taltezo.androidtemp.engine.Font.Font;
import com.taltezo.androidtemp.engine.Input.FlingGesture;
import com.taltezo.androidtemp.engine.Input.Gesture;
import com.taltezo.androidtemp.engine.Input.Touch;
import com.taltezo.androidtemp.engine.Material;
import com.taltezo.androidtemp.engine.Mesh.Mesh;
import com.taltezo.androidtemp.engine.Mesh.MeshBuilder;
import com.taltezo.androidtemp.engine.RenderBatch;
import com.taltezo.androidtemp.engine.Renderer.AndroidApplication;
import com.taltezo.androidtemp.engine.Shader.Shader;
import com.taltezo.androidtemp.engine.Shader.ShaderLoader;
import com.taltezo.androidtemp.engine.State;
import com.taltezo.androidtemp.engine.TextBatch;
import com.taltezo.androidtemp.engine.Texture.Texture;

import java.io.IOException;
import java.util.ArrayList;

import org.joml.Vector2f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class Mainstate extends State {

    /**
     * Holds the sun angle, sun power and sky color that draw sends to the lit shader; fixedStep
     * advances it through sky.loop().
     */
    Sky sky = new Sky();
    /**
     * Fixed at (0,15,35) in every fixedStep and aimed from cx/cy; resized replaces it with a
     * camera of the new size.
     */
    CameraTarget camera;
    /**
     * shader is the lit program that receives sDir, sCol and the point-light arrays; flat2d draws
     * unlit geometry, the sky, particles and the GUI.
     */
    Shader shader, flat2d;

    /**
     * Meshes built once in create and scaled per render call, so their pivots matter: square spans
     * 0..1 from its corner, centerMesh and humanMesh are centered on the origin, flatMeshUp rises
     * from its bottom edge, and flatMesh lies in the x/z plane.
     */
    static Mesh cube, flatMesh, lantern, skyMesh, square, flatMeshUp, centerMesh, humanMesh;

    static Texture audience, skyline1, skyline2,  pdot, trail, fountain, smoke1, smoke2, smoke3, back, fire, snow;
    static Texture pmultidot, pstar, pstarthin, returnButton, skyDrop, buttonUp, buttonDown, crack, cancel, confirm, clear, locked;

    public static Sound singlecrack, cracker1, cracker2, splode1, splode2, romancandle, doublesplode, launch, crackSound;
    public static Sound knetter, knetterpijl, fluit, tol, ambience, click, purchase, swipe;

    /**
     * Seconds left on the thank-you banner. step subtracts dt and keeps requesting frames while it
     * is positive, but draw shows the text only while it is above 1.
     */
    public static double showThanks = 0;
    /**
     * Set outside this class to ask the next draw to rerun FireworkDefinition.build(); draw clears
     * it after the rebuild.
     */
    public static boolean rebuildDefs;
    @Override
    public void create() {

        // Default layout size; resized replaces it with the real surface size.
        width=960;
        height=540;

        camera = new CameraTarget(width,height,70f,1f,1500f);

        shader = ShaderLoader.load("basic.vert", "basic.frag");
        flat2d = ShaderLoader.load("flat.vert", "flat.frag");

        guicam = new Camera2D(width, height, -500, 500);
        guicam.update();

        singlecrack = new Sound(Sound.SOUND,"snd/singlecrack.wav");
        cracker1 = new Sound(Sound.SOUND,"snd/cracker10.wav");
        cracker2 = new Sound(Sound.SOUND,"snd/cracker10.wav");
        splode2 = new Sound(Sound.SOUND,"snd/splode2.wav");
        romancandle = new Sound(Sound.SOUND,"snd/romancandle.wav");
        tol = new Sound(Sound.SOUND,"snd/tol.wav");
        splode1 = new Sound(Sound.SOUND,"snd/splode1.wav");
        knetter = new Sound(Sound.SOUND,"snd/knetter.wav");
        fluit = new Sound(Sound.SOUND,"snd/fluit.wav");
        launch = new Sound(Sound.SOUND,"snd/launch.wav");
        knetterpijl = new Sound(Sound.SOUND,"snd/knetterpijl.wav");
        doublesplode = new Sound(Sound.SOUND,"snd/doublesplode.wav");
        click = new Sound(Sound.SOUND,"click.wav");
        purchase = new Sound(Sound.SOUND,"pay.wav");
        swipe = new Sound(Sound.SOUND,"swipe.wav");
        crackSound = new Sound(Sound.SOUND,"crack.wav");
        ambience = new Sound(Sound.MUSIC,"bg.mp3");

        ambience.setVolume(0);

        // All textures load in one try block. An IOException from any file prints its trace and
        // skips every texture after it in the block, leaving those fields null.
        try {
            audience = new Texture("audience.png");
            locked = new Texture("locked.png");
            trail = new Texture("trail.png");
            fountain = new Texture("fountain.png");
            skyDrop = new Texture("sky.png");
            smoke1 = new Texture("smoke1.png");
            smoke2 = new Texture("smoke2.png");
            smoke3 = new Texture("smoke3.png");
            buttonUp = new Texture("button.png");
            buttonDown = new Texture("buttondown.png");
            crack = new Texture("crack.png");
            cancel = new Texture("cancelP.png");
            confirm = new Texture("confirmP.png");
            clear = new Texture("clear.png");
            pdot = new Texture("dot.png");
            pmultidot = new Texture("multidot.png");
            pstar = new Texture("star.png");
            pstarthin = new Texture("starthin.png");
            fire = new Texture("fire.png");
            back = new Texture("back.png");
            skyline1 = new Texture("skyline1.png");
            skyline2 = new Texture("skyline2.png");
            returnButton = new Texture("return.png");
            snow = new Texture("vfx/snow.png");
        }catch (IOException ex){
            ex.printStackTrace();
        }

        // Unit cube whose y offset is half its height; draw uses it for the glow cubes at the
        // lantern points.
        MeshBuilder f = new MeshBuilder(Mesh.TRIANGLES);
        f.addCube(0,0.5f,0, 1, 1, 1, new Vector4f(1,1,1,1));
        cube = f.build();

        // Lamp post in one dark slate color: a 3x3 base, a 14-high pole whose offset of 7 is half
        // its height, a collar at 2 and a top plate at 16. draw places three of these at the same
        // points as the lantern lights and glow cubes.
        MeshBuilder l = new MeshBuilder(Mesh.TRIANGLES);
        Vector4f dark = new Vector4f(63f/255f, 74f/255f, 88f/255f, 1f);
        l.addCube(0,0.5f * 1f,0, 3f, 0.8f, 3f, dark);
        l.addCube(0,7*1f,0, 1f, 14f, 1f, dark);
        l.addCube(0,2f*1f,0, 2f, 0.5f, 2f, dark);
        l.addCube(0,16f*1f,0, 3f, 0.5f, 3f, dark);
        lantern = l.build();

        // Open cylinder of 24 segments of 15 degrees each, with ang 1 to 24 covering 0 to 360.
        // Each segment adds a black cap triangle to the center at y 1 with a downward normal, and
        // a wall quad from y 0 to 1. The wall's u runs from (ang-1)/12 to ang/12, climbing from 0
        // to 2 around the ring, so the sky texture repeats twice. The local name sky shadows the
        // Sky field only inside create.
        MeshBuilder sky = new MeshBuilder(Mesh.TRIANGLES);
        for(int ang = 1; ang < 25; ang++){
            double ang_prev = (ang-1)*15;
            double ang_next = ang*15;
            sky.addTri(new Vector3f((float)Math.cos(Math.PI*ang_prev/180.0),1,(float)Math.sin(Math.PI*ang_prev/180.0)),
                    new Vector3f((float)Math.cos(Math.PI*ang_next/180.0),1,(float)Math.sin(Math.PI*ang_next/180.0)),
                    new Vector3f(0,1,0),
                    new Vector2f(0,0),new Vector2f(0,0),new Vector2f(0,0),new Vector4f(0,0,0,1), new Vector3f(0,-1,0));
            sky.addQuad(new Vector3f((float)Math.cos(Math.PI*ang_prev/180.0),0,(float)Math.sin(Math.PI*ang_prev/180.0)),
                    new Vector3f((float)Math.cos(Math.PI*ang_next/180.0),0,(float)Math.sin(Math.PI*ang_next/180.0)),
                    new Vector3f((float)Math.cos(Math.PI*ang_next/180.0),1,(float)Math.sin(Math.PI*ang_next/180.0)),
                    new Vector3f((float)Math.cos(Math.PI*ang_prev/180.0),1,(float)Math.sin(Math.PI*ang_prev/180.0)),
                    new Vector2f((ang-1)/12f,1),
                    new Vector2f((ang)/12f,1),
                    new Vector2f((ang)/12f,0.01f),
                    new Vector2f((ang-1)/12f,0.01f),
                    new Vector4f(1,1,1,1),
                    new Vector3f(0,0,1)
            );
        }
        skyMesh = sky.build();

        // Corner-anchored unit quad: rendered at (0,0) with scale width by height, it covers the
        // whole GUI, as drawMenu's dim layer does.
        MeshBuilder s = new MeshBuilder(Mesh.TRIANGLES);
        s.addQuad(
                new Vector3f(0,0,0),
                new Vector3f(1,0,0),
                new Vector3f(1,1,0),
                new Vector3f(0,1,0),
                new Vector2f(0,0),
                new Vector2f(1,0),
                new Vector2f(1,1),
                new Vector2f(0,1),
                new Vector4f(1,1,1,1));
        square = s.build();

        // Centered unit quad used for most flat sprites, so buttons, icons, the ground, skylines
        // and the crack overlay are positioned by their centers.
        MeshBuilder m = new MeshBuilder(Mesh.TRIANGLES);
        m.addQuad(
                new Vector3f(-0.5f, -0.5f, 0),
                new Vector3f(0.5f, -0.5f, 0),
                new Vector3f(0.5f, 0.5f, 0),
                new Vector3f(-0.5f, 0.5f, 0),
                new Vector2f(0, 0), new Vector2f(1, 0), new Vector2f(1, 1), new Vector2f(0, 1),
                new Vector4f(1, 1, 1, 1));
        centerMesh = m.build();
        // build() runs again on the same builder, so humanMesh is built from the same centered
        // quad.
        humanMesh = m.build();

        // Quad whose bottom edge sits at y 0, so it grows upward from where it is placed.
        MeshBuilder mup = new MeshBuilder(Mesh.TRIANGLES);
        mup.addQuad(
                new Vector3f(-0.5f, 0, 0),
                new Vector3f(0.5f, 0, 0),
                new Vector3f(0.5f, 1, 0),
                new Vector3f(-0.5f, 1, 0),
                new Vector2f(0, 0), new Vector2f(1, 0), new Vector2f(1, 1), new Vector2f(0, 1),
                new Vector4f(1, 1, 1, 1));
        flatMeshUp = mup.build();

        // Quad lying flat in the x/z plane, starting at x 0 and centered on z.
        MeshBuilder mb = new MeshBuilder(Mesh.TRIANGLES);
        mb.addQuad(
                new Vector3f(0,0,-0.5f),
                new Vector3f(1,0,-0.5f),
                new Vector3f(1,0,0.5f),
                new Vector3f(0,0,0.5f),
                new Vector2f(0, 0), new Vector2f(1, 0), new Vector2f(1, 1), new Vector2f(0, 1),
                new Vector4f(1,1,1,1));
        flatMesh = mb.build();

        // Every TextBatch.draw below scales this font by a multiple of guiAspectW, so text keeps
        // its size relative to the 960-wide layout.
        font = new Font(AndroidApplication.assets);
        font.load("manteka.ttf",48,2,2);

        // Definitions must exist before draw, which indexes FireworkDefinition.fireworks by
        // selectIndex.
        FireworkDefinition.build();

        setMenuButtons();

        ambience.play();

        // Warning arrow for the crash effect, drawn while crashTimer is between 1 and 19.
        arrowMesh = FireworkDefinition.generateArrow(1f, 2f, 1f, new Color(1,0,0));

        // The scene starts in non-dynamic engine mode and asks for one frame. After that, the code
        // calls Engine.requestRender whenever something visible changes, and fireFireworks
        // switches to dynamic mode for the show.
        dynamic = false;
        Engine.setMode(dynamic);
        Engine.requestRender();
    }
    /**
     * Rebuilds the five tap regions from the current width, height and guiAspectW. Their boxes
     * match the buttons drawn by drawMenu, drawShow and drawSelectedButtons, so a layout change
     * there must be mirrored here. onTouch stops at the first region whose onClick returns true,
     * so each callback returns false when its state does not apply and lets the touch fall
     * through.
     */
    private void setMenuButtons(){
        regions.clear();

        // Button size is the 512x329 button art scaled by 0.4 and by guiAspectW. At 960x540, where
        // guiAspectW is 1, bw is 204.8 and bh is 131.6.
        float bw = 512*guiAspectW *0.4f;
        float bh = 329*guiAspectW *0.4f;

        // Middle bottom button, centered at y = height - bh/1.5, which is 540 - 87.7 = 452.3 at
        // 960x540. In the menu it selects the current firework, except the last entry without
        // premium, which calls requestBuyPremium. On the show setup screen it cycles launchMode.
        regions.add(new ButtonRegion(width/2f - bw/2f, height-329*guiAspectW *0.4f/1.5f - bh/2f, bw, bh) {
            @Override
            public boolean onClick() {
                boolean clicked = true;
                if(inMenu) {
                    // The last definition is premium-gated; drawMenu uses the same test to show
                    // the lock icon and the Purchase label.
                    if(selectIndex == FireworkDefinition.fireworks.size()-1 && !Premium.hasPremium){
                        Fireworks.me.requestBuyPremium();
                    }else {
                        select();
                    }
                }else if(inShow && !startShow){
                    // Cycles 0, 1, 2, 0, shown by drawShow as Random, Sideways and Forwards.
                    launchMode++;
                    if(launchMode>2)launchMode=0;
                }else clicked = false;
                return clicked;
            }
        });
        // Left bottom button, centered at x = bw/1.5 (136.5 at 960 wide). In the menu it clears
        // everything placed; on the setup screen it returns to the menu and keeps the placed
        // fireworks.
        regions.add(new ButtonRegion(512*guiAspectW *0.4f/1.5f - bw/2f, height-329*guiAspectW *0.4f/1.5f - bh/2f, bw, bh) {
            @Override
            public boolean onClick() {
                boolean clicked = true;
                if(inMenu) {
                    clearFireworks();
                }else if(inShow && !startShow){
                    inShow = false;
                    inMenu = true;
                }else clicked = false;
                return clicked;
            }
        });
        // Right bottom button, mirrored at width - bw/1.5. From the menu it opens the setup screen
        // only when at least one firework is placed, which matches its green or orange tint in
        // drawMenu. On the setup screen it starts the show.
        regions.add(new ButtonRegion(width-512*guiAspectW *0.4f/1.5f - bw/2f, height-329*guiAspectW *0.4f/1.5f- bh/2f, bw, bh) {
            @Override
            public boolean onClick() {
                boolean clicked = true;
                if(inMenu&&entities.size()>0) {
                    inShow = true;
                    inMenu = false;
                }else if(inShow && !startShow){
                    fireFireworks();
                }else clicked = false;
                return clicked;
            }
        });
        // Round buttons are 96 × guiAspectW wide, centered 0.7 of that size from the left or right
        // edge and at mid height.
        float r = 96*guiAspectW;

        // Cancel in placement mode: returns to the menu and drops the selection. It is tested
        // after the bottom buttons, so an overlapping bottom button that accepts the tap wins.
        regions.add(new ButtonRegion(0+96*guiAspectW*0.7f - r/2f, height/2f - r/2f, r, r) {
            @Override
            public boolean onClick() {
                boolean clicked = false;
                if(!inMenu && selected != null && !startShow){
                    placeButton(0);
                    clicked = true;
                }
                return clicked;
            }
        });
        // Confirm in placement mode: places the selection at target only while the camera looks
        // downward and target is clear of other fireworks. These are the same conditions under
        // which drawSelectedButtons shows the button.
        regions.add(new ButtonRegion(width-96*guiAspectW*0.7f - r/2f, height/2f - r/2f, r, r) {
            @Override
            public boolean onClick() {
                boolean clicked = true;
                if(!inMenu && selected != null && !camUp && !startShow && canPlace) {
                    placeButton(1);
                }else clicked = false;
                return clicked;
            }
        });
    }

    /**
     * Static list that setMenuButtons clears and refills; onTouch walks it in insertion order.
     */
    static ArrayList<ButtonRegion> regions = new ArrayList<ButtonRegion>();

    private Mesh arrowMesh;
    /**
     * Empties placed fireworks, live projectiles and particles. Particles still queued in
     * newParticles stay there and join particles on the next draw.
     */
    private void clearFireworks() {
        entities.clear();
        projectiles.clear();
        particles.clear();
    }

    Font font;

    /**
     * Definition being placed. select() sets it and cancel clears it, and it stays set after each
     * confirm, so several copies can be placed in a row.
     */
    FireworkDefinition selected=null;

    static float guiYsp =0, guiY=0;

    /**
     * Handles the two round placement buttons: 0 cancels and 1 adds a FireworkEntity for the
     * selection at the current target. Any other value does nothing.
     */
    public void placeButton(int r){
        if(r==0){ //cancel
            inMenu = true;
            selected = null;
        }else if(r==1){ //confirm
            entities.add(new FireworkEntity(selected,target));
        }
    }

    @Override
    public void draw() {

        // The rebuild happens before anything in this frame reads the definitions.
        if(rebuildDefs){
            FireworkDefinition.build();
            rebuildDefs = false;
        }

        // Resets the light slot counter. Each sendLight this frame fills the next of at most 16
        // slots.
        lights = 0;

        // The clear color fades to black as nightTransition goes from 0 to 1; at 0.5 each sky
        // channel is halved.
        Engine.setBackground(sky.skyColor.x * (1f - nightTransition), sky.skyColor.y * (1f - nightTransition), sky.skyColor.z * (1f - nightTransition), 1f);

        Engine.setViewport(0,0,width,height);

        RenderBatch.start(shader,camera);

        // The sun vector is transformed like a point (w = 1) by the view matrix, then normalized
        // and negated. The shader receives it as sDir, with sun power in w.
        Vector4f skyAngle = new Vector4f(sky.sunAngle.x, sky.sunAngle.y, sky.sunAngle.z, 1f);
        camera.getV().transform(skyAngle, skyAngle);
        skyAngle.normalize();
        RenderBatch.currentShader().sendVec4("sDir", -skyAngle.x, -skyAngle.y, -skyAngle.z, sky.sunPower);
        // The sCol alpha falls from 1 by day to 0.2 at full night, following 0.2 + 0.8 × (1 -
        // nightTransition).
        RenderBatch.currentShader().sendVec4("sCol", sky.skyColor.x, sky.skyColor.y, sky.skyColor.z, 0.2f+0.8f * (1f - nightTransition));

        // Firework and projectile lights are sent first. When more than 16 are bright, the fixed
        // lantern lights below are the ones left out.
        if (mayFire) {
            for (int i = 0; i < entities.size(); i++) {
                Light l = entities.get(i).getLight();
                if (l != null) {
                    sendLight(l);
                }
            }

            for (int i = 0; i < projectiles.size(); i ++) {
                Light l = projectiles.get(i).getLight();
                if (l != null) {
                    sendLight(l);
                }
            }
        }
        if (!inMenu) {
            // One Light object serves all three lanterns, because sendLight copies its position
            // and color into the shader right away. The positions match the lantern posts and glow
            // cubes.
            Light l = new Light(new Color(1, 1, 1), 0.3f, 0.05f, 0, 1.0f, 0);
            l.position.set(0, 14f, -120);
            sendLight(l);

            l.position.set(-100, 14f, -80);
            sendLight(l);

            l.position.set(100, 14f, -80);
            sendLight(l);
        }

        // Sent after every sendLight call, so the shader reads exactly the slots filled this
        // frame.
        RenderBatch.currentShader().sendInt("numLights", lights);

        RenderBatch.setMaterial(new Material(new Color(0.9f,0.9f,0.9f)));
        // Ground plane: the centered quad scaled to 550 and turned a quarter turn so it lies flat
        // around the origin.
        centerMesh.render(0,0,0, 550f, 550f, 1, -(float)Math.PI/2f, 0f, 0f);

        // Preview of the firework being placed, at target. It is white where placing is allowed
        // and dark red within 5 units of another firework, and hidden while camUp, when target is
        // not updated.
        if(selected != null && !camUp){
            if(canPlace){
                RenderBatch.setMaterial(new Material(Color.WHITE));
            }else {
                RenderBatch.setMaterial(new Material(new Color(0.5f,0,0)));
            }
            // Scene models use 3 × scale[1], while the menu carousel uses scale[0].
            selected.base.render(target.x,target.y,target.z, 3 * selected.scale[1], 3 * selected.scale[1], 3 * selected.scale[1],  0, 0, 0);
        }

        RenderBatch.setMaterial(new Material(Color.WHITE));
        for(FireworkEntity e : entities){
            Vector3f pos = e.position;
            e.definition.base.render(pos.x, pos.y, pos.z, 3 * e.definition.scale[1], 3 * e.definition.scale[1], 3 * e.definition.scale[1],  0, 0, 0);
        }

        /**
         * Warning arrow
         */
        if (crashTimer > 0 && crashTimer < 20) {
            // The arrow's size s grows from near 0 at crashTimer 19 to near 1 at 1, while z moves
            // from -22 to 32, in front of the camera at z 35. At crashTimer 10 it is half size at
            // z 5. When crashTimer reaches 0, fixedStep calls crack().
            float s = 1f - (crashTimer / 20f);
            arrowMesh.render(0, 16, -crashTimer*3f+35, 1f * s, 1f * s, 1f * s, (float)Math.PI / 2f, 0, 0);
        }

        // Only undetonated projectiles draw a mesh; detonated ones stay in the list while their
        // light fades.
        for (FireworkProjectile e : projectiles) {
            if (!e.detonated) {
                e.mesh.render(e.x, e.y, e.z, 1, 1, 1, 0, 0, 0);
            }
        }

        // Lantern posts at the same points as the lantern lights above and the glow cubes below.
        lantern.render(0, 0, -120, 1, 1, 1, 0, 0, 0);
        lantern.render(-100, 0, -80, 1, 1, 1, 0, 0, 0);
        lantern.render(100, 0, -80, 1, 1, 1, 0, 0, 0);
        RenderBatch.end();

        // Unlit pass with flat2d for the glow cubes and the sky cylinder.
        RenderBatch.start(flat2d,camera);

        cube.render(0, 14, -120, 2, 2, 2, 0, 0, 0);
        cube.render(-100, 14, -80, 2, 2, 2, 0, 0, 0);
        cube.render(100, 14, -80, 2, 2, 2, 0, 0, 0);

        // The sky cylinder, of radius 500 and height 1000, takes nightTransition as its alpha, so
        // the night backdrop fades in for the show and out afterwards.
        Vector2f wsSky = new Vector2f(2f, 1f);
        RenderBatch.setMaterial(new Material(wsSky, new Vector2f(0f, 0f), new Color(1,1,1,nightTransition), new Texture[]{skyDrop}));
        skyMesh.render(0, 0, 0, 500, 1000, 500, 0, 0, 0);
        RenderBatch.end();

        // Lit pass for two layers of skyline quads on the back and both sides: a gray layer at
        // distance 200 and a white layer at 150.
        RenderBatch.start(shader,camera);

        Vector2f ws = new Vector2f(2f, -1f);

        Material mat = new Material(ws,new Vector2f(0f,0f), Color.GRAY, new Texture[] {skyline1});
        RenderBatch.setMaterial(mat);
        centerMesh.render(0, 100, -200, 400, 200, 1, 0, 0, 0);
        centerMesh.render(-200, 100, 0, 400, 200, 1, 0, (float)Math.PI/2f, 0);
        centerMesh.render(200, 100, 0, 400, 200, 1, 0, -(float)Math.PI/2f, 0);

        mat = new Material(ws,new Vector2f(0f,0f), Color.WHITE, new Texture[] {skyline2});
        RenderBatch.setMaterial(mat);
        centerMesh.render(0, 100, -150, 300, 200, 1, 0, 0, 0);
        centerMesh.render(-150, 100, 0, 300, 200, 1, 0, (float)Math.PI/2f, 0);
        centerMesh.render(150, 100, 0, 300, 200, 1, 0, -(float)Math.PI/2f, 0);

        ws = new Vector2f(1f, -1f);
        mat = new Material(ws,new Vector2f(0f,0f), Color.WHITE, new Texture[] {audience});
        RenderBatch.setMaterial(mat);
        for(int i =-6;i<6;i++){
        }

        RenderBatch.end();

        /**
         * Particles
         */
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_COLOR);
        // Particles draw without depth testing and with ONE, ONE_MINUS_SRC_COLOR blending, so
        // overlapping sparks brighten instead of hiding each other. Both settings are restored
        // right after.
        Engine.depthEnabled(false);
        RenderBatch.start(flat2d, camera, true);
        ArrayList<Particle> rem = new ArrayList<Particle>();
        // Particles spawned since the last frame are merged in first. spawnParticle writes to
        // newParticles, so a spawn never changes particles during this loop.
        particles.addAll(newParticles);
        newParticles.clear();
        for (Particle p : particles) {
            p.render();
            // Particles below y -20 or with life at 0 or less are collected and removed after the
            // loop, since removing inside a for-each would throw ConcurrentModificationException.
            // Culling happens once per rendered frame, not per fixedStep.
            if (p.y < -20 || p.life <= 0) {
                rem.add(p);
            }
        }
        RenderBatch.setMaterial(new Material(Color.WHITE));
        particles.removeAll(rem);
        RenderBatch.end();

        Engine.depthEnabled(true);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // The overlay depends on the state: the menu, the setup screen before the start, countdown
        // and finish text during the show, or the placement buttons when a firework is selected.
        if(inMenu){
            drawMenu();
        }else if(inShow){
            if(!startShow) {
                drawShow();
            }else{
                drawReturnButton();
            }
        }else{
            if(selected != null){
                drawSelectedButtons();
            }
        }

        if (showThanks > 1) {
            Engine.depthEnabled(false);
            TextBatch.setColor(1, 1, 1);
            TextBatch.start(font, guicam);
            TextBatch.setScale(0.5f * guiAspectW);
            TextBatch.draw("Thanks for supporting this app! Happy New Year :)", width / 2f, 32 * guiAspectW);
            TextBatch.end();
            Engine.depthEnabled(true);
        }

        // crack() sets crackFade to 2, and it drops by 0.02 per frame while the overlay alpha is
        // min(1, crackFade). The overlay is fully visible for about 50 frames, then fades over 50
        // more, blended additively with SRC_ALPHA, ONE.
        if (crackFade > 0) {
            crackFade -= 0.02f;
            Engine.depthEnabled(false);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
            RenderBatch.start(flat2d, guicam);
            RenderBatch.setMaterial(new Material(new Color(1, 1, 1, Math.min(1f, crackFade)), new Texture[]{crack}));
            centerMesh.render(width / 2f, height / 2f, 0, width, height, 0, 0, 0, 0);
            RenderBatch.end();

            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            Engine.depthEnabled(true);
        }
    }
    /**
     * Text during a running show: a countdown and then Enjoy!, and Fantastic! while the end delay
     * runs. Both use the same screen position.
     */
    private void drawReturnButton() {

        // Integer seconds: countdown starts at 240, where 240/60 = 4 is not shown. Values 239 to
        // 180 show 3, 179 to 120 show 2, 119 to 60 show 1, and 59 to 1 show Enjoy!.
        if (countdown / 60 < 4 && countdown > 0) {
            Engine.clearDepth();
            Engine.depthEnabled(false);
            TextBatch.setColor(1, 1, 1);
            TextBatch.start(font, guicam);
            TextBatch.setScale(0.7f * guiAspectW);
            TextBatch.draw(countdown < 60 ? "Enjoy!" : "" + (countdown / 60), width / 2, height / 5f);
            TextBatch.end();
            Engine.depthEnabled(true);
        }

        if (backToMenu) {
            Engine.clearDepth();
            Engine.depthEnabled(false);
            TextBatch.setColor(1, 1, 1);
            TextBatch.start(font, guicam);
            TextBatch.setScale(0.7f * guiAspectW);
            TextBatch.draw("Fantastic!", width / 2, height / 5f);
            TextBatch.end();
            Engine.depthEnabled(true);
        }
    }

    /**
     * Carousel entry under the middle button; step keeps it inside FireworkDefinition.fireworks.
     */
    int selectIndex = 0;
    /**
     * Slide offset in items. A fling adds ±1 opposite to the index change, so the carousel first
     * stays put. drawMenu then multiplies it by 0.94 each frame so it slides to rest, and step
     * snaps it to 0 below 0.01.
     */
    float selectFade = 0f;

    /**
     * Menu screen: a dim layer, the carousel of firework models, the premium lock, the three
     * bottom buttons and their labels. clearDepth between passes keeps the GUI in front of the 3D
     * scene drawn earlier this frame.
     */
    public void drawMenu() {
        Engine.clearDepth();
        RenderBatch.start(flat2d,guicam);

        RenderBatch.setMaterial(new Material(new Color(0,0,0,0.6f)));
        square.render(0,0,0, width, height, 0, 0,0,0);
        RenderBatch.end();

        Engine.clearDepth();

        RenderBatch.start(shader, guicam);
        RenderBatch.setMaterial(new Material(Color.WHITE));
        // The carousel has its own fixed light direction and no point lights, so it looks the same
        // by day or night.
        Vector3f fs = new Vector3f(0.2f, -0.8f, 1.5f);
        fs.normalize();

        RenderBatch.currentShader().sendVec4("sDir", fs.x, fs.y, fs.z, 0.6f);
        RenderBatch.currentShader().sendVec4("sCol", 1.0f, 1.0f, 1.0f, 1.0f);
        RenderBatch.currentShader().sendInt("numLights", 0);

        float scale = 70;
        float space = scale + 40;
        float spin = (float)Math.PI/4f;
        FireworkDefinition d;
        float offset = 0f;

        selectFade*=0.94f;

        for(int i = 0; i < FireworkDefinition.fireworks.size(); i++) {
            d = FireworkDefinition.fireworks.get(i);
            // Items sit space × guiAspectW apart, and space is 110 when scale is 70. Example:
            // after a left fling from index 1, selectIndex is 2 and selectFade is -1. Item 2 then
            // has offset (2 - 2 + 1) × 110 = 110, where it already was, and moves to 0 as
            // selectFade decays.
            offset = (i-selectIndex-selectFade)*space*guiAspectW;
            // The y scale is negated for the GUI camera, and each model is tilted by -π/8 and
            // turned by π/4.
            d.base.render(width/2f+offset,height/2f,0, d.scale[0]*scale*guiAspectW,d.scale[0]*-scale*guiAspectW,d.scale[0]*scale*guiAspectW,  -(float)Math.PI/8f, spin, 0);
        }
        RenderBatch.end();

        Engine.depthEnabled(false);
        RenderBatch.start(flat2d, guicam);

        // The lock icon uses the last item's offset formula, so it slides with the carousel.
        if(!Premium.hasPremium){
            offset = (FireworkDefinition.fireworks.size()-1-selectIndex-selectFade)*space*guiAspectW;
            RenderBatch.setMaterial(new Material(Color.WHITE, new Texture[]{locked}));
            centerMesh.render(width/2f+offset, height/2f,0,96*guiAspectW,96*guiAspectW,1,0,0,0);
        }

        RenderBatch.setMaterial(new Material(Color.WHITE, new Texture[]{buttonUp}));
        centerMesh.render(width/2f,height-329*guiAspectW *0.4f/1.5f,0,512*guiAspectW *0.4f,329*guiAspectW *0.4f, 0,0,0,0);

        RenderBatch.setMaterial(new Material(new Color(232,77,0), new Texture[]{buttonUp}));
        centerMesh.render(512*guiAspectW *0.4f/1.5f,height-329*guiAspectW *0.4f/1.5f,0,512*guiAspectW *0.4f,329*guiAspectW *0.4f, 0,0,0,0);

        // The right button is green only when fireworks are placed, the same test its tap region
        // uses; the left one is always orange.
        RenderBatch.setMaterial(new Material(entities.size()>0?new Color(38,181,35):new Color(232,77,0), new Texture[]{buttonUp}));
        centerMesh.render(width-512*guiAspectW *0.4f/1.5f,height-329*guiAspectW *0.4f/1.5f,0,512*guiAspectW *0.4f,329*guiAspectW *0.4f, 0,0,0,0);

        RenderBatch.setMaterial(new Material(Color.WHITE, new Texture[]{clear}));
        centerMesh.render(512*guiAspectW *0.4f/1.5f,height-329*guiAspectW *0.4f/1.5f,0,512*guiAspectW *0.4f,329*guiAspectW *0.4f, 0,0,0,0);

        RenderBatch.setMaterial(new Material(Color.WHITE, new Texture[]{fire}));
        centerMesh.render(width-512*guiAspectW *0.4f/1.5f,height-329*guiAspectW *0.4f/1.5f,0,512*guiAspectW *0.4f,329*guiAspectW *0.4f, 0,0,0,0);
        RenderBatch.end();

        TextBatch.setColor(1,1,1);
        TextBatch.start(font, guicam);
        TextBatch.setScale(0.5f*guiAspectW);
        // The title sits bh/1.5 + 8 × guiAspectW from the middle button's center.
        TextBatch.draw(FireworkDefinition.fireworks.get(selectIndex).title,width/2,height-329*guiAspectW *0.4f/1.5f-329*guiAspectW *0.4f/1.5f-8*guiAspectW);
        TextBatch.end();

        TextBatch.setColor(0,0,0);
        TextBatch.start(font, guicam);

        if(selectIndex == FireworkDefinition.fireworks.size()-1 && !Premium.hasPremium){
            TextBatch.setScale(0.6f*guiAspectW);
            TextBatch.draw("Purchase",width/2f,height-329*guiAspectW *0.4f/1.5f-16*guiAspectW);
            TextBatch.setScale(0.5f*guiAspectW);
            TextBatch.draw(Premium.PRICE,width/2f,height-329*guiAspectW *0.4f/1.5f+20*guiAspectW);
        }else{
            TextBatch.setScale(0.7f*guiAspectW);
            TextBatch.draw("Select",width/2f,height-329*guiAspectW *0.4f/1.5f-8*guiAspectW);
        }
        TextBatch.end();

        Engine.depthEnabled(true);
    }
    /**
     * adCount is the number of shows finished since the last showInter call; limit alternates
     * between 3 and 4.
     */
    static int adCount = 1;
    static int limit = 3;

    /**
     * Setup screen: back, activation mode and fire buttons at the menu button positions, so the
     * same tap regions serve both screens.
     */
    public void drawShow() {
        Engine.clearDepth();
        Engine.depthEnabled(false);
        RenderBatch.start(flat2d, guicam);

        RenderBatch.setMaterial(new Material(Color.WHITE, new Texture[]{buttonUp}));
        centerMesh.render(width/2f,height-guiAspectW*329*0.4f/1.5f,0,guiAspectW*512*0.4f,guiAspectW*329*0.4f, 0,0,0,0);

        RenderBatch.setMaterial(new Material(new Color(232,77,0), new Texture[]{buttonUp}));
        centerMesh.render(guiAspectW*512*0.4f/1.5f,height-guiAspectW*329*0.4f/1.5f,0,guiAspectW*512*0.4f,guiAspectW*329*0.4f, 0,0,0,0);

        RenderBatch.setMaterial(new Material(new Color(38,181,35), new Texture[]{buttonUp}));
        centerMesh.render(width-guiAspectW*512*0.4f/1.5f,height-guiAspectW*329*0.4f/1.5f,0,guiAspectW*512*0.4f,guiAspectW*329*0.4f, 0,0,0,0);

        RenderBatch.setMaterial(new Material(Color.WHITE, new Texture[]{back}));
        centerMesh.render(guiAspectW*512*0.4f/1.5f,height-guiAspectW*329*0.4f/1.5f,0,guiAspectW*512*0.4f,guiAspectW*329*0.4f, 0,0,0,0);

        RenderBatch.setMaterial(new Material(Color.WHITE, new Texture[]{fire}));
        centerMesh.render(width-guiAspectW*512*0.4f/1.5f,height-guiAspectW*329*0.4f/1.5f,0,guiAspectW*512*0.4f,guiAspectW*329*0.4f, 0,0,0,0);
        RenderBatch.end();

        TextBatch.setColor(0,0,0);
        TextBatch.start(font, guicam);
        TextBatch.setScale(0.7f*guiAspectW);
        TextBatch.draw(launchMode == 0?"Random":(launchMode == 1?"Sideways":"Forwards"),width/2f,height-329*guiAspectW *0.4f/1.5f-8*guiAspectW);
        TextBatch.setScale(0.4f*guiAspectW);
        TextBatch.draw("Activation Mode",width/2f,height-329*guiAspectW *0.4f/1.5f-40*guiAspectW);
        TextBatch.end();

        Engine.depthEnabled(true);
    }
    /**
     * Counts finished shows and calls showInter once adCount reaches limit. Starting from 1 and 3,
     * the first call comes after the 2nd show. After that, calls come every 4th and then every 3rd
     * show, alternating, because the count resets to 0 and limit swaps between 3 and 4.
     */
    public static void adLoop(){
        adCount++;
        if(adCount >= limit){
            Fireworks.me.showInter();
            adCount=0;
            if(limit == 3)limit=4;
            else limit=3;
        }
    }
    /**
     * Placement buttons: cancel is always drawn, confirm only when its tap region would accept a
     * tap.
     */
    public void drawSelectedButtons() {
        Engine.clearDepth();
        Engine.depthEnabled(false);
        RenderBatch.start(flat2d, guicam);
        RenderBatch.setMaterial(new Material(Color.WHITE, new Texture[]{cancel}));
        centerMesh.render(0+guiAspectW*96*0.7f,height/2f,0,guiAspectW*96,guiAspectW*96, 0,0,0,0);
        if(!camUp && canPlace){
            RenderBatch.setMaterial(new Material(Color.WHITE, new Texture[]{confirm}));
            centerMesh.render(width-guiAspectW*96*0.7f,height/2f,0,guiAspectW*96,guiAspectW*96, 0,0,0,0);
        }

        RenderBatch.end();
        Engine.depthEnabled(true);
    }

    /**
     * Fixed steps left until the crack effect. It is set when a countdown ends, counted down only
     * while mayFire, and forced to 0 during the end delay.
     */
    private static int crashTimer = 0;

    /**
     * Starts the screen-crack overlay, which draw fades out, and plays its sound.
     */
    private void crack(){
        crackFade = 2;
        crackSound.setVolume(0.7f);
        crackSound.play();
    }

    @Override
    public void end() {

    }
    private int width, height;
    private Camera2D guicam;

    /**
     * Receives the real surface size and rebuilds both cameras and the tap regions. guiAspectW is
     * set relative to the 960-wide layout: 1920 wide gives 2 and a 409.6-wide bottom button.
     */
    @Override
    public void resized(int width, int height) {

        this.width=width;
        this.height=height;

        camera = new CameraTarget(width,height,70f,1f,1500f);
        guicam = new Camera2D(width, height, -500, 500);

        guiAspectW = width/960f;guiAspectH = height / 540f;

        setMenuButtons();
        guicam.update();
    }

    /**
     * inMenu starts true; dynamic mirrors the engine mode last set by this class.
     */
    private boolean inMenu = true, dynamic = false;
    /**
     * lx and ly hold the last drag point, with -1 meaning no previous point. cx and cy are the
     * camera yaw and pitch in degrees, clamped in fixedStep; cy starts at -30, looking down at the
     * ground.
     */
    private float lx = -1,ly = -1,cx = 0, cy = -30;

    /**
     * Fixed steps left showing Fantastic! before the scene returns to the setup screen.
     */
    int backToMenuTime = 0;

    /**
     * Leaves the menu for placement mode with the current carousel entry as the selection.
     */
    private void select(){
        selected = FireworkDefinition.fireworks.get(selectIndex);
        inMenu = false;
    }

    /**
     * Starts the show: switches the engine to dynamic mode, arms a 240-step countdown, resets the
     * launch sweep and restores every placed firework. The countdown only runs once the night fade
     * passes 0.9.
     */
    private void fireFireworks(){
        startShow=true;
        dynamic = true;
        Engine.setMode(true);
        countdown = 4*60;
        activationPos = 0;

        for(FireworkEntity e : entities){
            e.restore();
        }
    }

    /**
     * On DOWN the tap regions are tested first, and a handled tap plays the click and requests a
     * frame. Otherwise MOVE drags the camera at 1 degree per 40 pixels, and DOWN and UP reset the
     * drag anchor.
     */
    @Override
    public void onTouch(Touch t){

        // The regions are rebuilt when the list is empty.
        if(regions.size()==0)setMenuButtons();

        float x = t.x;
        float y = t.y;
        if(t.type == Touch.DOWN){

            for(ButtonRegion r : regions){
                // Half-open box test, so a point on the far right or far y edge misses.
                if(x >= r.x && x < r.x+r.w && y >= r.y && y < r.y+r.h){
                    if(r.onClick()){
                        click.play();
                        Engine.requestRender();
                        return;
                    }
                }
            }

            lx = -1;
            ly = -1;
        }else if(t.type == Touch.MOVE){

            // No camera drag in the menu; clearing the anchor keeps the first drag after leaving
            // the menu from jumping.
            if(inMenu){
                lx = -1;
                ly = -1;
                return;
            }

            // The first MOVE after a reset only sets the anchor. After that, an 80-pixel move
            // right adds 2 degrees to cx, and an increase in y lowers cy.
            if(lx != -1 || ly != -1) {
                float dx = x - lx;
                float dy = y - ly;

                cx += dx/40f;
                cy -= dy/40f;
                Engine.requestRender();
            }
            lx = x;
            ly = y;
        }else if(t.type == Touch.UP){
            lx = -1;
            ly = -1;
        }

    }
    boolean backToMenu;

    /**
     * Per-frame work with real time dt: the thanks banner timer, the carousel slide and the fling
     * flags queued by onGesture.
     */
    @Override
    public void step(double dt){
        // Keeps frames coming while the carousel slides.
        if(Math.abs(selectFade) > 0 && inMenu){
            Engine.requestRender();
            if(Math.abs(selectFade)<0.01f)selectFade=0;
        }
        if (showThanks > 0.0) {
            showThanks -= dt;
            Engine.requestRender();
        }
        // Flings move the carousel only in the menu; flings that arrive elsewhere are discarded.
        if(!inMenu){
            flingLeft = false;
            flingRight = false;
        }
        // A left fling moves to the next item, clamped at the last one. At the end of the list no
        // slide is added, so nothing animates.
        if(flingLeft){
            selectIndex++;
            if(selectIndex > FireworkDefinition.fireworks.size()-1){
                selectIndex = FireworkDefinition.fireworks.size()-1;
            }else{
                selectFade += -1;
            }
            flingLeft = false;
        }
        if(flingRight){
            selectIndex--;
            if(selectIndex < 0){
                selectIndex = 0;
            }else{
                selectFade += 1;
            }
            flingRight = false;
        }
    }

    /**
     * Ground point under the view center, updated each fixedStep while the camera looks down.
     * Confirm places new fireworks here.
     */
    private Vector3f target = new Vector3f();

    /**
     * Queued, then merged into particles at the start of the next particle pass in draw.
     */
    public static void spawnParticle(Particle p){
        newParticles.add(p);
    }
    public static void spawnProjectile(FireworkProjectile p){
        projectiles.add(p);
    }

    int launchMode=0; // 0 = random (normal), 1 = left to right, 2 = front to back
    /**
     * Static lists: entities are placed fireworks, projectiles are launched shells, and particles
     * are drawn and culled in draw.
     */
    static ArrayList<FireworkEntity> entities = new ArrayList<FireworkEntity>();
    static ArrayList<Particle> particles = new ArrayList<Particle>();
    static ArrayList<Particle> newParticles = new ArrayList<Particle>();
    static ArrayList<FireworkProjectile> projectiles = new ArrayList<FireworkProjectile>();
    /**
     * camUp is true when the view points level or upward, leaving no ground point to place at.
     * canPlace is false when target is within 5 units of an existing firework. fixedStep
     * recomputes both.
     */
    private boolean camUp,canPlace;
    private boolean startShow = false;

    /**
     * The fling direction is the larger axis of the fling vector, and a tie counts as vertical. A
     * negative x sets flingLeft, which step turns into the next carousel item.
     */
    @Override
    public void onGesture(Gesture gesture) {
        if(gesture instanceof FlingGesture){
            FlingGesture g = (FlingGesture)gesture;

            boolean horizontal;
            if(Math.abs(g.x) > Math.abs(g.y)){
                horizontal = true;
            }else{
                horizontal = false;
            }
            if(horizontal) {
                if (g.x < 0) { //left
                    flingLeft=true;
                } else {
                    flingRight=true;
                }
            }else{
                if(g.y < 0){
                    flingUp=true;
                }else{
                    flingDown=true;
                }
            }
        }
    }

    private boolean flingLeft,flingRight,flingUp,flingDown;
    /**
     * Fixed steps before launching begins; drawReturnButton shows it in seconds.
     */
    private int countdown = 0;

    /**
     * Countdowns that must end before another crash may be rolled; it drops by one each time a
     * countdown ends.
     */
    private int crashCountdown;

    /**
     * The sweep position for launchModes 1 and 2, and a launch timer for mode 0; see
     * activationLoop.
     */
    float activationPos = 0;
    /**
     * Set when the countdown ends and cleared on the return to the setup screen. It gates firework
     * and projectile updates and their lights.
     */
    private boolean mayFire;



    private int lights;
    /**
     * Writes one light into the next shader slot, up to 16 per frame. Brightness is (intensity +
     * curFlicker) × fadeMultiplier, floored at 0, and dark lights are skipped without using a
     * slot. The position goes to view space like sDir, with attenuation in the w of lights[i] and
     * brightness in the w of lightColor[i].
     */
    public void sendLight(Light l){
        if(lights < 16){
            Vector3f worldPos = l.position;
            float finBright = Math.max(0,(l.intensity + l.curFlicker)*l.fadeMultiplier);
            if(finBright > 0) {
                Vector4f col = new Vector4f(l.rgb.r, l.rgb.g, l.rgb.b, finBright);
                Vector4f tmp = new Vector4f(worldPos, 1f);
                camera.getV().transform(tmp, tmp);
                shader.sendVec4("lights[" + lights + "]", tmp.x, tmp.y, tmp.z, l.attenuation);
                shader.sendVec4("lightColor[" + lights + "]", col.x, col.y, col.z, col.w);
                lights++;
            }
        }
    }

    /**
     * 0 by day and 1 at full night; it moves 0.005 per fixedStep, so a full fade takes 200 steps.
     */
    float nightTransition = 0;
    private float crackFade = 0;

    /**
     * Fixed-rate update, in this order: night fade, countdown and crash roll, firework and
     * projectile updates, end-of-show handling, then the camera orbit and the ground target used
     * for placement.
     */
    @Override
    public void fixedStep(){

        // The camera position never changes; only its look target does.
        camera.setPosition(0, 15, 35);

        if(startShow ){
            if(nightTransition < 1f)nightTransition += 0.005f;
        }else{
            // When the fade back to day ends, the engine returns to non-dynamic mode and one more
            // frame is requested.
            if(nightTransition > 0f){
                nightTransition-=0.005f;
                if(nightTransition <= 0){
                    dynamic = false;
                    Engine.setMode(dynamic);
                    Engine.requestRender();
                }
            }
        }

        // The countdown waits for the sky to be mostly dark, about 180 steps after the start (0.9
        // / 0.005), then runs 240 more.
        if(nightTransition > 0.9f && startShow) {
            if (countdown > 0) {
                countdown--;
                if (countdown <= 0) {
                    // A crash needs more than 2 fireworks, a 5% roll and crashCountdown at or
                    // below 0, and then crashTimer becomes 120 to 169 steps. crashCountdown is set
                    // to 5 and drops by 1 right after, so the next four shows cannot roll.
                    if (entities.size() > 2 && Math.random() < 0.05 && crashCountdown <= 0) {
                        crashTimer = (int)(50 * Math.random()) + 120;
                        crashCountdown = 5;
                    }
                    crashCountdown--;
                    mayFire = true;
                    // Finds the lowest x in mode 1, or the lowest -z otherwise, that is below the
                    // current activationPos, which fireFireworks reset to 0.
                    float closest = 999999f;
                    for (FireworkEntity e : entities) {
                        if (launchMode == 1) {
                            if (e.position.x < activationPos && e.position.x < closest) {
                                closest = e.position.x;
                            }
                        } else {
                            if (-e.position.z < activationPos && -e.position.z < closest) {
                                closest = -e.position.z;
                            }
                        }
                    }
                    // Starts the sweep 50 units before the lowest coordinate found below zero, on
                    // the same axis activationLoop uses. The first launch waits while the sweep
                    // closes that gap. With none below zero the sweep starts at 0.
                    if (closest < 999999f) activationPos = closest - 50;
                }
            }
        }

        if(mayFire){

            // crashTimer counts down only while firing, and reaching 0 triggers the crack overlay
            // once.
            if(crashTimer > 0){
                crashTimer--;
                if(crashTimer==0){
                    crack();
                }
            }

            activationLoop();

            // setTimer stays true only if every placed firework has run out.
            boolean setTimer = true;
            for(FireworkEntity e : entities) {
                e.loop();
                if(!e.hasRunOut())setTimer=false;
            }
            // Finished projectiles are removed after the loop. Only the last one found in a step
            // is removed; the others go on later steps.
            FireworkProjectile rem = null;
            for(FireworkProjectile e : projectiles) {
                e.loop();
                if(e.detonated && e.lightFade<=0)rem=e;
            }
            if(rem!=null)projectiles.remove(rem);

            // The end delay starts once all fireworks are spent and no particles or projectiles
            // remain. The backToMenu check keeps it from restarting each step.
            if(setTimer && particles.size()==0 && projectiles.size() == 0) {
                if (!backToMenu) {
                    backToMenu = true;
                    backToMenuTime = 120;
                }
            }

        }

        // After 120 steps of Fantastic!, the scene returns to the setup screen (inShow, not the
        // menu) with every firework restored, so the same show can run again. With startShow
        // false, the night fade reverses.
        if(backToMenu){
            if(backToMenuTime > 0){
                backToMenuTime--;
                crashTimer=0;
            }else{
                backToMenu=false;
                mayFire=false;
                startShow=false;
                inMenu=false;
                inShow=true;

                for(FireworkEntity e : entities) {
                    e.restore();
                }
                adLoop();

                projectiles.clear();
                particles.clear();
            }
        }

        // The clamps keep yaw within ±75 degrees and pitch between -60 and 89, so the view never
        // passes straight up.
        float rad = 40;
        if(cx < -75)cx = -75;
        if(cx > 75)cx = 75;
        if(cy > 89)cy = 89;
        if(cy < -60)cy = -60;

        // The look target lies on a 40-unit sphere around the camera, and the -90 makes yaw 0 face
        // -z. At cx 0 and cy -30, the target is (0, 15 - 20, 35 - 34.6) = (0, -5, 0.4).
        float tx = camera.x + (float)(Math.cos((cx-90)*Math.PI/180.0)*Math.cos(cy*Math.PI/180.0))*rad;
        float ty = camera.y + (float)Math.sin(cy*Math.PI/180.0)*rad;
        float tz = camera.z + (float)(Math.sin((cx-90)*Math.PI/180.0)*Math.cos(cy*Math.PI/180.0))*rad;
        camera.setTarget(tx, ty, tz);
        camera.update();

        // percenty = camera height / drop of the look vector, which is the fraction along it where
        // y reaches 0. In the default view the drop is 20, so percenty is 0.75 and target is (0,
        // 0, 35 - 34.6 × 0.75) ≈ (0, 0, 9.0). target.y is never written and stays 0.
        float diff = Math.abs(camera.ty-camera.y);
        float dscale = camera.y;
        float percenty = dscale/diff;
        camUp = false;
        if(camera.y > camera.ty) {
            target.x = camera.x + (camera.tx - camera.x) * percenty;
            target.z = camera.z + (camera.tz - camera.z) * percenty;

            // Pulls target back along the ray in steps of 0.01 until it lies within x ±110 and z ≥
            // -110. The camera point itself (percenty 0) meets this, so the loop ends.
            while(target.x < -110 || target.x > 110|| target.z < -110){
                percenty-= 0.01f;
                target.x = camera.x + (camera.tx - camera.x) * percenty;
                target.z = camera.z + (camera.tz - camera.z) * percenty;
            }

            canPlace = true;
            for (FireworkEntity e : entities) {
                if (e.position.distance(target.x, 0, target.z) < 5) canPlace = false;
            }
        }else camUp = true;

        sky.loop();

    }

    /**
     * Width ratio to the 960-pixel layout, set in resized; button and text sizes are multiplied by
     * guiAspectW.
     */
    private float guiAspectW, guiAspectH;


    /**
     * Runs each firing step. activationPos advances by 0.3 / clamp(count, 1, 4), with count =
     * projectiles/3 + particles/30 in integer division, so a busy sky slows launches. For example,
     * 6 projectiles and 90 particles give 2 + 3 = 5, clamped to 4, for 0.075 per step.
     */
    private void activationLoop(){

        if(mayFire) {
            int count = projectiles.size() / 3 + particles.size() / 30;
            activationPos += 0.3f / Math.max(1,Math.min(4, count));
        }

        // Random mode treats activationPos as a timer: one launch per 15 units, every 50 steps
        // when idle. It draws random fireworks, with up to entities.size() retries, until one can
        // activate; if none can, this launch is skipped.
        if(launchMode == 0) {
            if (activationPos > 15) {
                activationPos -= 15;

                FireworkEntity ent = entities.get((int)(entities.size() * Math.random()));
                int tries = entities.size();
                while (!ent.canActivate() && tries>0) {
                    ent = entities.get((int) (entities.size() * Math.random()));
                    tries--;
                }
                if(ent.canActivate()) ent.activate();

            }
        }else{
            // In the sweep modes each step launches at most one firework: the activatable one with
            // the lowest coordinate already passed by activationPos. Mode 1 sweeps x from left to
            // right. Mode 2 sweeps -z, so fireworks with the highest z, nearest the camera at z
            // 35, go first.
            FireworkEntity first = null;
            float closest = 999999f;
            for(FireworkEntity e : entities) {
                if(e.canActivate()) {
                    if (launchMode == 1) {
                        if (e.position.x < activationPos && e.position.x < closest) {
                            closest = e.position.x;
                            first = e;
                        }
                    } else {
                        if (-e.position.z < activationPos && -e.position.z < closest) {
                            closest = -e.position.z;
                            first = e;
                        }
                    }
                }
            }
            if(first != null)first.activate();
        }

    }

    /**
     * True on the setup screen and during the show; always set together with inMenu false.
     */
    private boolean inShow = false;

}
