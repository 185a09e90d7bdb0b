/*
 * Simulates one firework shell from launch to burst and the light it leaves behind. The
 * constructor places the shell, gives it an upward speed and a small random sideways drift, and
 * plays a launch sound chosen by type. Each call to loop() is one tick. A tick moves the shell,
 * speeds up its climb and emits trail sparks for some types while it rises. Once y passes the
 * detonation height, the shell bursts once into particles handed to Mainstate.spawnParticle and
 * usually creates a Light. After the burst, getLight() returns that light with its position and
 * fade updated from the shell's state.
 */
package com.solberex.fireworks;

import com.taltezo.androidtemp.engine.Color;
import com.taltezo.androidtemp.engine.Mesh.Mesh;

import java.util.ArrayList;

import org.joml.Vector3f;

public class FireworkProjectile {
	/**
	 * Position of the shell, advanced by the matching speed once per loop() tick.
	 */
	float x;
	float y;
	float z;
	/**
	 * Per-tick speeds; ysp starts at the launch speed, while xsp and zsp are fixed at
	 * construction.
	 */
	float ysp;
	float xsp;
	float zsp;
	/**
	 * Height that y must exceed before detonate() runs; it is compared against y every tick.
	 */
	float detonate;
	boolean detonated;
	int type;

	/**
	 * Ramp factor for the SPIRAL trail's radial spark speed, grown by 0.05 per tick and capped at
	 * 1, so it is full after 20 ticks.
	 */
	float speedUp;
	
	public Mesh mesh;
	private Light light;
	/**
	 * Raw brightness factor for the light; getLight clamps it into 0..1, so values above 1 still
	 * show at full brightness.
	 */
	public float lightFade;
	
	/**
	 * The Roman launcher is the only type whose light exists before detonation, and its burst
	 * colour is taken from that light.
	 */
	public FireworkProjectile(float x, float y, float z, Mesh base, float detonateat, float speed, int type){
		detonate = 0;
		detonated = false;
		lightFade = 1;
		speedUp = 0;
		
		mesh = base;
		detonate = detonateat;
		this.x = x;
		this.y = y;
		this.z = z;
		ysp = speed;
		isAccelerating = true;
		this.type = type;
		if(this.type == FireworkDefinition.ROMANLAUNCHER){
			Mainstate.romancandle.play();
			light = new Light(this.randomColor(), 1f, 0.05f, 0.04f, 2f, 0.02f);
		}else if(this.type==FireworkDefinition.SPIRAL || type==FireworkDefinition.BOTTLE){
			Mainstate.fluit.play();
		}else{
			Mainstate.launch.setVolume(0.5f);
			Mainstate.launch.play();
		}
		// Sideways drift is uniform in [-0.1, 0.1) per tick on each axis, so the shell leans
		// slightly in a random direction.
		xsp = -0.1f+0.2f*(float)Math.random();
		zsp = -0.1f+0.2f*(float)Math.random();
	}
	
	boolean isAccelerating;
	/**
	 * Tick counter, incremented once per loop(); the SPIRAL and BEAMS trails are timed from it.
	 */
	double time = 0;
	
	/**
	 * Runs one simulation tick and is meant to be called once per frame. Detonation is checked
	 * after the move, so the burst appears at the first position above the threshold.
	 */
	public void loop(){
		if(isAccelerating){
			// Adds 0.01 per tick while ysp is below 3, so a shell launched at 1 reaches about 3
			// after 200 ticks; a shell launched at 3 or more keeps its speed.
			if(ysp<3f)
				ysp += 0.01f;
		}
		x += xsp;
		y += ysp;
		z += zsp;
		
		// The detonated flag makes the burst happen only once, even though y keeps rising
		// afterwards.
		if(y > detonate && !detonated){
			detonate();
		}
		
		if(detonated){
			// detonate() sets lightFade to 2, so at 0.01 per tick the light stays at full strength
			// for about 100 ticks and then fades to zero over the next 100.
			lightFade -= 0.01f;
		}
		if(light!=null)
			light.loop();

		time ++;
		// trail effects while the projectile is still rising
		if(!detonated){
			switch(this.type){
			default:
				break;
			case FireworkDefinition.SPIRAL:
				speedUp += 0.05f;
				if(speedUp>1)
					speedUp = 1;
				
				
				// The heading advances 1/15 radian per tick, so the trail sweeps one full turn
				// about every 94 ticks (2π × 15).
				double heading = time/15.0;
				// The radial speed is scaled by speedUp, so early sparks stay close to the shell
				// before the spiral widens.
				float speed = speedUp*(float)(2.1f+0.2f*Math.random());
				
				Vector3f sparkspd =new Vector3f(speed*(float)Math.cos(heading),1.5f+1f*(float)Math.random(),speed*(float)Math.sin(heading));
				Particle spark = new Particle(3, new Vector3f(x,y,z), sparkspd, 0.07f, (Math.random()<0.05?Color.PURPLE:Color.WHITE));
				spark.sparkle = true;
				spark.scale = 0.7f;
				spark.alignToGround = true;
				// (int)(random*20)-10 shifts the lifetime by a whole number from -10 to 9; life is
				// then set equal to the shifted lifetime.
				spark.lifetime += (int)(Math.random()*20)-10;
				spark.life = spark.lifetime;
				Mainstate.spawnParticle(spark);
				break;
			case FireworkDefinition.BEAMS:
				// time is already at least 1 here, so the first ring fires at tick 20 and another
				// follows every 10 ticks until detonation.
				if(time%10==0 && time>15){
					Mainstate.singlecrack.play();
					for(int j = 0; j < 30; j ++){
						// Headings j × 12° for j = 0..29 give 30 evenly spaced directions around
						// the full circle; for example, j = 15 is 180°.
						double ringHeading = j*12*Math.PI/180;
						float ringSpeed = (float)(0.5+0.2f*Math.random());
						Vector3f sparkspd1 = new Vector3f(ringSpeed*(float)Math.cos(ringHeading),1.5f+1f*(float)Math.random(),ringSpeed*(float)Math.sin(ringHeading));
						Particle spark1 = new Particle(3, new Vector3f(x,y,z), sparkspd1, 0.07f, Color.WHITE);
						spark1.sparkle = true;
						spark1.scale = 0.7f;
						spark1.alignToGround = true;
						spark1.lifetime += (int)(Math.random()*20)-10;
						spark1.life = spark1.lifetime;
						Mainstate.spawnParticle(spark1);
					}
				}
				
				break;
			case FireworkDefinition.AIRFOUNTAIN:
				
				// Each tick sheds one slowly drifting spark, with horizontal speed below 0.05 and
				// upward speed from 0.2 to 0.4.
				double driftHeading = Math.PI*2*Math.random();
				float drift = (float)(0.05f * Math.random());
				
				Vector3f sparkspd2 =new Vector3f(drift*(float)Math.cos(driftHeading),0.2f + 0.2f*(float)Math.random(),drift*(float)Math.sin(driftHeading));
				Particle spark2 = new Particle(3, new Vector3f(x,y,z), sparkspd2, 0.07f, Color.WHITE);
				spark2.sparkle = true;
				spark2.scale = 0.7f;
				spark2.alignToGround = true;
				spark2.lifetime += (int)(Math.random()*20)-10;
				spark2.life = spark2.lifetime;
				Mainstate.spawnParticle(spark2);
				break;
			}
		}
	}
	
	/**
	 * Picks one of six fixed colours uniformly; Math.random() is below 1, so the index ranges from
	 * 0 to 5.
	 */
	private Color randomColor(){
		ArrayList<Color> cols = new ArrayList<>();
		cols.add(new Color(1f, 1f, 0f));
		cols.add(new Color(1f, 0f, 1f));
		cols.add(new Color(0f, 1f, 1f));
		cols.add(new Color(0, 0.5f, 1));
		cols.add(new Color(1, 0.5f, 0));
		cols.add(new Color(0.5f, 0, 1));
		return cols.get((int) (cols.size()*Math.random()));
	}
	
	/**
	 * Plays one of two burst sounds at random, then spawns particles according to type, using the
	 * shell's current position as the origin. Every branch except the Roman launcher and SNOWMAN
	 * creates a new light coloured like the burst.
	 */
	private void detonate(){
		detonated = true;
		if(Math.random()<0.5)
			Mainstate.splode1.play();
		else
			Mainstate.splode2.play();
		
		if(type==FireworkDefinition.ROMANLAUNCHER){
			for(int i = 0; i < 2; i ++){
				for(int j = 0; j < 30; j ++){
					double heading = j*12*Math.PI/180;
					// Ring i = 0 has speed 0.7 to 1.0 and ring i = 1 has 0.35 to 0.65, giving an
					// outer and an inner ring; the same speed is also used as upward velocity.
					float speed = (i==1?0.5f:1f)*0.7f+0.3f*(float)Math.random();
					
					// Each direction gets an independent jitter of plus or minus 3°, so rings are
					// not perfectly regular.
					float xs = speed*(float) Math.cos(heading+(-3+6*Math.random())*Math.PI/180);
					float zs = speed*(float) Math.sin(heading+(-3+6*Math.random())*Math.PI/180);
					// The Roman launcher reads light.rgb here, so it depends on the constructor
					// having created the light for this type.
					Particle body = new Particle(3, new Vector3f(x,y,z),new Vector3f(xs,speed,zs),0.015f, light.rgb);
					
					// The spark's heading is offset by up to 1 radian from the coloured body, so
					// white sparks scatter between the ring lines.
					heading= j*12*Math.PI/180 + Math.random();
					xs = speed*(float) Math.cos(heading+(-3+6*Math.random())*Math.PI/180);
					zs = speed*(float) Math.sin(heading+(-3+6*Math.random())*Math.PI/180);
					
					Particle spark = new Particle(3, new Vector3f(x,y,z),new Vector3f(xs,speed,zs),0.02f, Color.WHITE);
					spark.sparkle = true;
					spark.scale = 0.7f;
					spark.lifetime += (int)(Math.random()*20)-10;
					spark.life = spark.lifetime;
					Mainstate.spawnParticle(body);
					Mainstate.spawnParticle(spark);
				}
			}
		}else if(type==FireworkDefinition.SNOWMAN){
			// second burst is offset by a random sideways heading
			double cAng = -0.3+0.6*Math.random()+Math.PI/2;
			float cX = (float)(1.4f*Math.cos(cAng));
			float cZ = (float)(1.4f*Math.sin(cAng));
			

			for(int p = 0; p < 2; p ++)
			for(int i = 0; i < 2; i ++){
				for(int j = 0; j < 30; j ++){
					double heading = j*12*Math.PI/180;
					// For the offset burst p = 1, the random part of the speed is scaled by 0.6,
					// making the second burst tighter.
					float speed = (0.7f*(i==1?0.35f : 1.0f))+(p==0?1.0f:0.6f)*(0.3f*(float)Math.random());
					
					float xs = speed*(float) Math.cos(heading+(-3+6*Math.random())*Math.PI/180) + p*cX;
					float zs = speed*(float) Math.sin(heading+(-3+6*Math.random())*Math.PI/180) + p*cZ;


					Particle body = new Particle(2, new Vector3f(x,y,z),new Vector3f(xs,speed,zs),0.015f, Color.WHITE);
					heading = j*12*Math.PI/180 + Math.random();
					xs = speed*(float) Math.cos(heading+(-3+6*Math.random())*Math.PI/180) + p*cX;
					zs = speed*(float) Math.sin(heading+(-3+6*Math.random())*Math.PI/180) + p*cZ;
					
					Particle spark = new Particle(3, new Vector3f(x,y,z),new Vector3f(xs,speed,zs),0.02f, Color.WHITE);
					spark.sparkle = true;
					spark.scale = 0.7f;
					spark.lifetime += (int)(Math.random()*20)-10;
					spark.life = spark.lifetime;
					Mainstate.spawnParticle(body);
					Mainstate.spawnParticle(spark);

					// Only the offset burst adds orange particles; they move at 40% of the
					// horizontal speed but keep the full sideways offset, so they fill its centre.
					if(p==1){
						xs = 0.4f*speed*(float) Math.cos(heading+(-3+6*Math.random())*Math.PI/180) + p*cX;
						zs = 0.4f*speed*(float) Math.sin(heading+(-3+6*Math.random())*Math.PI/180) + p*cZ;
						
						Particle orange = new Particle(3, new Vector3f(x,y,z),new Vector3f(xs,speed,zs),0.02f, Color.ORANGE);
						orange.sparkle = true;
						orange.scale = 0.7f;
						orange.lifetime += (int)(Math.random()*20)-10;
						orange.life = orange.lifetime;
						Mainstate.spawnParticle(orange);
					}
				}
			}
		}else if(type==FireworkDefinition.MIXED){
			Color ca = randomColor();
			Color cb = randomColor();
			for(int j = 0; j < 30; j ++){
				float speed = 0.7f+0.3f*(float)Math.random()*1.5f;

				for(int i = 0; i < 3; i ++){
					double heading = j*12*Math.PI/180+Math.random();
					float xs = speed*(float) Math.cos(heading+(-3+6*Math.random())*Math.PI/180);
					float zs = speed*(float) Math.sin(heading+(-3+6*Math.random())*Math.PI/180);

					// mag is about 1/3, 2/3 or 1, each plus or minus 0.1, which gives three nested
					// shells along each heading; each particle takes ca or cb at random.
					float mag = ((float)(i+1)/3f)-0.1f+(float)(0.2*Math.random());
					Particle body = new Particle(2, new Vector3f(x,y,z),
							new Vector3f(mag*xs,mag*speed,mag*zs),0.005f, (Math.random()<0.5?ca:cb));
					Mainstate.spawnParticle(body);
				}
				if(Math.random()<0.5){

					double heading = j*12*Math.PI/180+Math.random();
					float xs = speed*(float) Math.cos(heading+(-3+6*Math.random())*Math.PI/180);
					float zs = speed*(float) Math.sin(heading+(-3+6*Math.random())*Math.PI/180);
					
					Particle spark = new Particle(3, new Vector3f(x,y,z),new Vector3f(xs,speed,zs),0.02f, Color.WHITE);
					spark.sparkle = true;
					spark.scale = 0.7f;
					spark.lifetime += (int)(Math.random()*20)-10;
					spark.life = spark.lifetime;
					Mainstate.spawnParticle(spark);
				}
				
			}
			// SNOWMAN has no light assignment, so for it light stays null and getLight returns
			// null after the burst.
			light = new Light(Color.mix(ca, cb,0.5f), 0.8f, 0.03f, 0.04f, 1.5f, 0.01f);
		}else if(type==FireworkDefinition.SPIRAL){
			Color color = randomColor();
			for(int j = 0; j < 30; j ++){
				double heading = j*12*Math.PI/180+Math.random();
				float speed = (0.7f+0.3f*(float)Math.random());
				// About 20% of particles get 1.5 extra speed, which flings a few far outside the
				// main ring.
				if(Math.random()<0.2){
					speed+=1.5f;
				}

				float xs = speed*(float) Math.cos(heading+(-3+6*Math.random())*Math.PI/180);
				float zs = speed*(float) Math.sin(heading+(-3+6*Math.random())*Math.PI/180);
					
				
				Particle b1 =new Particle(3, new Vector3f(x,y,z),new Vector3f(xs,speed,zs),0.02f, color);

				Mainstate.spawnParticle(b1);

				
			}
			light = new Light(color, 0.8f, 0.03f, 0.04f, 1.5f, 0.01f);
		}else if(type==FireworkDefinition.STARARROW){
			Color which = randomColor();
			for(int i = 0; i < 3; i ++){
				for(int j = 0; j < 30; j ++){
					double heading = j*12*Math.PI/180+Math.random();
					// Speed scales with ring index: (i+1)/3 × 0.7 gives 0.23, 0.47 and 0.7 before
					// the random 0 to 0.3 is added.
					float speed = ((float)(i+1)/3f)*0.7f+0.3f*(float)Math.random();

					float xs = speed*(float) Math.cos(heading+(-3+6*Math.random())*Math.PI/180);
					float zs = speed*(float) Math.sin(heading+(-3+6*Math.random())*Math.PI/180);
					
					Particle b1 =new Particle(3, new Vector3f(x,y,z),new Vector3f(xs,speed,zs),0.02f, which);
					Mainstate.spawnParticle(b1);
					if(Math.random()<0.3){
						// Roughly 30% of directions add a white sparkling particle at 1.8 times a
						// freshly rolled ring speed. Its lifetime jitter ranges from -10 to 19.
						speed = (((float)(i+1)/3f)*0.7f+0.3f*(float)Math.random())*1.8f;
						xs = speed*(float) Math.cos(heading+(-3+6*Math.random())*Math.PI/180);
						zs = speed*(float) Math.sin(heading+(-3+6*Math.random())*Math.PI/180);
						Particle b2 = new Particle(0, new Vector3f(x,y,z),new Vector3f(xs,speed,zs),0.02f, Color.WHITE);
						b2.sparkle = true;
						b2.lifetime += (int)(Math.random()*30)-10;
						b2.life = b2.lifetime;
						Mainstate.spawnParticle(b2);
					}
				}
			}
			light = new Light(which, 0.8f, 0.03f, 0.04f, 1.5f, 0.01f);
		}else if(type==FireworkDefinition.BOTTLE){
			Color which = new Color(0.3f, 0.9f, 0.3f);
			for(int i = 0; i < 3; i ++){
				for(int j = 0; j < 30; j ++){
					double heading = j*12*Math.PI/180+Math.random();
					// Follows the same three-ring pattern as STARARROW, with all speeds scaled by
					// 0.7 and a fixed green colour.
					float speed = 0.7f*(((float)(i+1)/3f)*0.7f+0.3f*(float)Math.random());

					float xs = speed*(float) Math.cos(heading+(-3+6*Math.random())*Math.PI/180);
					float zs = speed*(float) Math.sin(heading+(-3+6*Math.random())*Math.PI/180);
					
					Particle b1 =new Particle(3, new Vector3f(x,y,z),new Vector3f(xs,speed,zs),0.02f, which);
					Mainstate.spawnParticle(b1);
					if(Math.random()<0.3){
						speed = (((float)(i+1)/3f)*0.7f+0.3f*(float)Math.random())*1.8f*0.7f;
						xs = speed*(float) Math.cos(heading+(-3+6*Math.random())*Math.PI/180);
						zs = speed*(float) Math.sin(heading+(-3+6*Math.random())*Math.PI/180);
						Particle b2 = new Particle(0, new Vector3f(x,y,z),new Vector3f(xs,speed,zs),0.02f, Color.WHITE);
						b2.sparkle = true;
						b2.lifetime += (int)(Math.random()*30)-10;
						b2.life = b2.lifetime;
						Mainstate.spawnParticle(b2);
					}
				}
			}
			light = new Light(which, 0.8f, 0.03f, 0.04f, 1.5f, 0.01f);
		}else if(type==FireworkDefinition.AIRFOUNTAIN){
			Color color = randomColor();
			// Uses 12 headings 30° apart; the upward speed is three times the horizontal speed, so
			// particles rise steeply.
			for(int j = 0; j < 12; j ++){
				double heading = j*30*Math.PI/180+Math.random();
				float speed = (1f+0.1f*(float)Math.random());

				float xs = speed*(float) Math.cos(heading+(-3+6*Math.random())*Math.PI/180);
				float zs = speed*(float) Math.sin(heading+(-3+6*Math.random())*Math.PI/180);
					
				
				Particle b1 =new Particle(0, new Vector3f(x,y,z),new Vector3f(xs,3f*speed,zs),0.02f, color);
				b1.sparkle = true;
				b1.lifetime += (int)(Math.random()*30)-10;
				b1.life = b1.lifetime;
				Mainstate.spawnParticle(b1);
				// The second particle on each heading has half the horizontal speed, which fills
				// in the middle of the fountain.
				Particle b2 = new Particle(0, new Vector3f(x,y,z),new Vector3f(0.5f*xs,3f*speed,0.5f*zs),0.02f, color);
				b2.sparkle = true;
				b2.lifetime += (int)(Math.random()*30)-10;
				b2.life = b2.lifetime;
				Mainstate.spawnParticle(b2);
				
			}
			light = new Light(color, 0.8f, 0.03f, 0.04f, 1.5f, 0.01f);
		}else if(type==FireworkDefinition.BEAMS){
			Color color = randomColor();
			for(int j = 0; j < 30; j ++){
				double heading = j*12*Math.PI/180+Math.random();
				// Speed is 2.2 to 2.5, which makes this ring much wider than the default one.
				float speed = (0.7f+0.3f*(float)Math.random())+1.5f;

				float xs = speed*(float) Math.cos(heading+(-3+6*Math.random())*Math.PI/180);
				float zs = speed*(float) Math.sin(heading+(-3+6*Math.random())*Math.PI/180);
					
				
				Particle b1 =new Particle(3, new Vector3f(x,y,z),new Vector3f(xs,speed,zs),0.02f, color);

				Mainstate.spawnParticle(b1);

				
			}
			light = new Light(color, 0.8f, 0.03f, 0.04f, 1.5f, 0.01f);
		}else{
			// Types with no dedicated branch get, with equal chance, either a single red ring or a
			// three-shell yellow burst.
			if(Math.random()<0.5){
				for(int j = 0; j < 30; j ++){
					double heading = j*12*Math.PI/180+Math.random();
					float speed = (0.7f+0.3f*(float)Math.random());

					float xs = speed*(float) Math.cos(heading+(-3+6*Math.random())*Math.PI/180);
					float zs = speed*(float) Math.sin(heading+(-3+6*Math.random())*Math.PI/180);
						
					
					Particle b1 =new Particle(3, new Vector3f(x,y,z),new Vector3f(xs,speed,zs),0.02f, Color.RED);

					Mainstate.spawnParticle(b1);

					
				}
				light = new Light(Color.RED, 0.8f, 0.03f, 0.04f, 1.5f, 0.01f);
			}else{
				for(int j = 0; j < 30; j ++){
					float speed = (0.7f+0.3f*(float)Math.random());
					for(int i = 0; i < 3; i ++){
						double heading = j*12*Math.PI/180+Math.random();
						float xs = speed*(float) Math.cos(heading+(-3+6*Math.random())*Math.PI/180);
						float zs = speed*(float) Math.sin(heading+(-3+6*Math.random())*Math.PI/180);

						float mag = ((float)(i+1)/3f)-0.1f+(float)(0.2*Math.random());
						Particle b1 = new Particle(2, new Vector3f(x,y,z),
								new Vector3f(mag*xs,mag*speed,mag*zs),0.005f, Color.YELLOW);
						Mainstate.spawnParticle(b1);
					}
				}
				light = new Light(Color.YELLOW, 0.8f, 0.03f, 0.04f, 1.5f, 0.01f);}
		}
		// Starts the post-burst fade with extra headroom; loop() counts it down and getLight
		// clamps it.
		lightFade = 2;
	}
	
	
	/**
	 * Calls light.loop() and moves the light to the shell's current position each time it is
	 * called.
	 */
	public Light getLight(){
		// Before detonation no light is returned, even for the Roman launcher, whose light
		// already exists from the constructor.
		if(!detonated)
			return null;
		if(light != null){
			light.loop();
			light.position.set(x,y,z);
			light.fadeMultiplier = Math.min(1, Math.max(0, lightFade));
		}
		return light;
	}
	
}
