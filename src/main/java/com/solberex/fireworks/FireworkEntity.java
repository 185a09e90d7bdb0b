/*
 * A firework placed on the ground. Once activated, it either runs a timed per-tick effect or fires
 * one projectile at once, and its own position drifts under simple physics. activate plays the
 * type's sound, uses up one of the definition's activations, and either sets timeLeft or calls
 * singlePulse. loop is meant to run every tick: it moves the entity, spawns particles and
 * projectiles through Mainstate, counts the timer down, and then fades the light. getLight syncs
 * the light only after the first activation. restore puts the activation count and position back
 * so the firework can be fired again.
 */
package com.solberex.fireworks;

import com.taltezo.androidtemp.engine.Color;

import java.util.ArrayList;

import org.joml.Vector3f;

public class FireworkEntity {

	/**
	 * Starts at definition.activations; each activate call uses one.
	 */
	public int activationsLeft = 0;
	/**
	 * Set by activate and cleared by restore; getLight leaves the light untouched while this is
	 * false.
	 */
	private boolean hasActivated;
	/**
	 * Ticks of timed effect left; loop lowers it by one per tick while it is positive.
	 */
	public int timeLeft = 0;
	
	/**
	 * getLight clamps this to 0..1, so KLAPPER100's reset to 1.2 stays at full brightness for four
	 * fading ticks (1.2 minus 4 × 0.05 = 1.0).
	 */
	public float lightFade = 1;
	
	/**
	 * Copy of the starting position that restore returns to.
	 */
	public Vector3f initial = new Vector3f();
	public Vector3f spd = new Vector3f();
	public final Vector3f position;
	public final FireworkDefinition definition;
	public Light light;
	/**
	 * Colour that light.rgb is blended toward each GRONDBLOEM tick; it starts as the light's own
	 * colour.
	 */
	Color tarCol;
	
	public FireworkEntity(FireworkDefinition selected, Vector3f pos) {
		// Copies pos so later movement does not change the caller's vector.
		this.position = new Vector3f(pos);
		initial.set(position);
		definition = selected;
		activationsLeft = definition.activations;
		light = selected.makeLight();
		if(light!=null)tarCol = light.rgb;
	}
	
	/**
	 * Leaves timeLeft, spd and lightFade as they are.
	 */
	public void restore(){
		activationsLeft = definition.activations;
		position.set(initial);
		hasActivated = false;
	}
	
	/**
	 * Does not check canActivate itself. Types not listed in the switch play no sound.
	 */
	public void activate(){
		hasActivated = true;
		switch(definition.type){
			case FireworkDefinition.BOTTLE: Mainstate.tol.play(); break;
			case FireworkDefinition.FOUNTAIN: Mainstate.tol.play(); break;
			case FireworkDefinition.KLAPPER10: Mainstate.cracker1.play(); break;
			case FireworkDefinition.GRONDBLOEM: Mainstate.tol.play(); break;
			case FireworkDefinition.FOUNTAINBOX: Mainstate.tol.play(); break;
		}
		if(light!=null)light.startAlpha = 1;
		lightFade = 1;
		activationsLeft--;
		// A positive timer hands the effect to loop; otherwise the single projectile is launched
		// immediately.
		if(definition.timer>0){
			timeLeft = definition.timer;
		}else singlePulse();
	}
	
	/**
	 * True only between bursts: the timer has finished and activations remain.
	 */
	public boolean canActivate(){
		return(timeLeft<=0&&activationsLeft>0);
	}
	
	public boolean hasRunOut(){
		return(activationsLeft<=0&&timeLeft<=0);
	}
	
	public void loop() {
		// Horizontal speed decays by 10% per tick, and gravity of 0.04 applies only above ground.
		// At or below ground, y is clamped to 0.
		position.add(spd);
		spd.x *= 0.9f;
		spd.z *= 0.9f;
		if(position.y > 0) spd.y -= 0.04f;
		else position.y = 0f;
		if(timeLeft>0){
			
			switch(definition.type){
			case FireworkDefinition.BOTTLE:{
				// Three sparks per tick, each with a random horizontal direction, a horizontal
				// speed of 0.1–0.8 and an upward speed of 1.5–2.5. About 5% of them are purple.
				for(int i=0;i<3;i++){
					double dir = Math.random() * 2 * Math.PI;
					float sp = (float)(0.1f + 0.7f * Math.random());
					Vector3f sparkspd = new Vector3f((float)Math.cos(dir)*sp, 1.5f + 1f * (float)Math.random(), (float)Math.sin(dir)*sp);
					Particle p2 = new Particle(3, position, sparkspd, 0.03f, Math.random()<0.05?Color.PURPLE:Color.WHITE);
					p2.sparkle = true;
					p2.scale = 0.7f;
					p2.alignToGround = true;
					// A lifetime of 30–49 ticks; life is set to match so each spark starts fresh.
					p2.lifetime = (int)(Math.random()*20)+30;
					p2.life = p2.lifetime;
					Mainstate.spawnParticle(p2);
				}
			}break;
			case FireworkDefinition.FOUNTAIN:{
				for(int i=0;i<3;i++){
					double dir = Math.random() * 2 * Math.PI;
					float sp = (float)(0.1f + 0.7f * Math.random());
					Vector3f sparkspd = new Vector3f((float)Math.cos(dir)*sp, 1.5f + 1f * (float)Math.random(), (float)Math.sin(dir)*sp);
					Particle p2 = new Particle(3, position, sparkspd, 0.07f, Math.random()<0.05?Color.PURPLE:Color.WHITE);
					p2.sparkle = true;
					p2.scale = 0.7f;
					p2.alignToGround = true;
					// Shifts the particle's default lifetime by −10 to +9 ticks.
					p2.lifetime += (int)(Math.random()*20)-10;
					p2.life = p2.lifetime;
					Mainstate.spawnParticle(p2);
				}
				
				// About one tick in five also adds a slow gray particle of kind 4.
				if(Math.random()<0.2){
					Vector3f sspd = new Vector3f(-0.05f + 0.1f*(float)Math.random(), 0.02f*(float)Math.random(), -0.05f + 0.1f*(float)Math.random());
					sspd.mul(0.3f);
					Mainstate.spawnParticle(new Particle(4, position, sspd, 0, Color.GRAY));
				}
			}break;
			case FireworkDefinition.KLAPPER10:{
				// Every 15 ticks the cracker hops: an upward kick of 0.1 plus a random horizontal
				// push of ±0.1, with the light restored.
				if(timeLeft%15==0){
					spd.y = 0.1f;
					spd.x = -0.1f + 0.2f*(float)Math.random();
					spd.z = -0.1f + 0.2f*(float)Math.random();
					lightFade = 1f;
					
					Vector3f sspd = new Vector3f(-0.05f + 0.1f*(float)Math.random(), 0.02f*(float)Math.random(), -0.05f + 0.1f*(float)Math.random());
					sspd.mul(0.3f);
					Mainstate.spawnParticle(new Particle(4, position, sspd, 0, Color.GRAY));
				}
			}break;
			case FireworkDefinition.KLAPPER100:{
				// Replays the cracker sound every 100 ticks but not when timeLeft is 10 or less.
				// For example, a timer of 300 plays at 300, 200 and 100.
				if(timeLeft%100==0&&timeLeft>10){
					Mainstate.cracker1.play();
				}
				if(timeLeft%15==0){
					spd.y = 0.1f;
					spd.x = -0.1f + 0.2f*(float)Math.random();
					spd.z = -0.1f + 0.2f*(float)Math.random();
					lightFade = 1.2f;
					
					Vector3f sspd = new Vector3f(-0.05f + 0.1f*(float)Math.random(), 0.02f*(float)Math.random(), -0.05f + 0.1f*(float)Math.random());
					sspd.mul(0.3f);
					Mainstate.spawnParticle(new Particle(4, position, sspd, 0, Color.GRAY));
				}
			}break;
			case FireworkDefinition.ROMANLAUNCHER:{
				// Launches a projectile of Mainstate.cube every 100 ticks, with the first float
				// between 100 and 130, and gives the base a small upward kick.
				if(timeLeft%100==0){
					spd.y = 0.1f;
					FireworkProjectile proj = new FireworkProjectile(position.x,position.y,position.z, Mainstate.cube, 100f+(float)(30*Math.random()), 3, definition.type);
					Mainstate.spawnProjectile(proj);
				}
			}break;
			case FireworkDefinition.GRONDBLOEM:{
				if(timeLeft%15==0){
					spd.y = 0.1f;
					spd.x = -0.2f + 0.3f*(float)Math.random();
					spd.z = -0.2f + 0.3f*(float)Math.random();
					lightFade = 1f;
					
					Vector3f sspd = new Vector3f(-0.05f + 0.1f*(float)Math.random(), 0.02f*(float)Math.random(), -0.05f + 0.1f*(float)Math.random());
					sspd.mul(0.3f);
					
					// Picks a new target colour every 15 ticks; the smoke particle uses it as
					// well.
					tarCol = randomColor();
					
					Mainstate.spawnParticle(new Particle(4, position, sspd, 0, tarCol));
				}
				
				// About every third tick, with an 80% chance, adds a white spark.
				if(timeLeft%3==0&&Math.random()<0.8){
					Vector3f sparkspd = new Vector3f(-0.2f + 0.3f*(float)Math.random(), 0.15f + 0.15f*(float)Math.random(), -0.2f + 0.3f*(float)Math.random());
					Particle p2 = new Particle(3, position, sparkspd, 0.005f, Color.WHITE);
					p2.sparkle = true;
					p2.scale = 0.7f;
					p2.alignToGround = true;
					p2.lifetime += (int)(Math.random()*20)-10;
					p2.life = p2.lifetime;
					Mainstate.spawnParticle(p2);
				}
				// Moves the light 10% of the way toward tarCol each tick, so colour changes blend
				// in over several ticks.
				if(tarCol!=null)light.rgb = Color.mix(light.rgb, tarCol, 0.1f);
			}break;
			case FireworkDefinition.FOUNTAINBOX:{
				// Each tick draws one colour from the first four palette entries, shared by that
				// tick's sparks and its gray-style particle.
				Color c = randomColor(4);
				for(int i=0;i<3;i++){
					double dir = Math.random() * 2 * Math.PI;
					float sp = (float)(0.1f + 0.7f * Math.random());
					Vector3f sparkspd = new Vector3f((float)Math.cos(dir)*sp, 1.5f + 1f * (float)Math.random(), (float)Math.sin(dir)*sp);
					Particle p2 = new Particle(3, position, sparkspd, 0.07f, c);
					p2.sparkle = true;
					p2.scale = 0.7f;
					p2.alignToGround = true;
					p2.lifetime += (int)(Math.random()*20)-10;
					p2.life = p2.lifetime;
					Mainstate.spawnParticle(p2);
				}
				
				if(Math.random()<0.2){
					Vector3f sspd = new Vector3f(-0.05f + 0.1f*(float)Math.random(), 0.02f*(float)Math.random(), -0.05f + 0.1f*(float)Math.random());
					sspd.mul(0.3f);
					Mainstate.spawnParticle(new Particle(4, position, sspd, 0, c));
				}
			}break;
			default:{
				// A 5% chance per tick of one white particle of kind 0.
				if(Math.random()<0.05){
					Color col = new Color(1f,1f,1f);
					Mainstate.spawnParticle(new Particle(0, new Vector3f(position), new Vector3f(0.5f*(float)Math.random(), 1f+1.5f*(float)Math.random(), 0.5f*(float)Math.random()), 0.035f, col));
				}
			}break;
			}
			
			// The decrement comes after the effect, so the modulo checks see the starting value
			// first. A timer of 15 makes a cracker hop on its first tick.
			timeLeft--;
		}else{
			// Once the timer is over the light fades: 20 ticks from 1 to 0 for the two crackers, 50
			// ticks for the rest.
			if(definition.type==FireworkDefinition.KLAPPER100||definition.type==FireworkDefinition.KLAPPER10) lightFade -= 0.05f;
			else lightFade -= 0.02f;
		}
	}

	private Color randomColor() {
		ArrayList<Color> cols = new ArrayList<>();
		cols.add(new Color(1f,1f,0f));
		cols.add(new Color(1f,0f,1f));
		cols.add(new Color(0f,1f,1f));
		cols.add(new Color(0,.5f,1));
		cols.add(new Color(1,.5f,0));
		cols.add(new Color(.5f,0,1));
		// Math.random is in [0,1), so the index is 0–5, each equally likely.
		return cols.get((int)(cols.size()*Math.random()));
	}
	
	private Color randomColor(int max) {
		ArrayList<Color> cols = new ArrayList<>();
		cols.add(new Color(1f,1f,0f));
		cols.add(new Color(1f,0f,1f));
		cols.add(new Color(0f,1f,1f));
		cols.add(new Color(0,.5f,1));
		cols.add(new Color(1,.5f,0));
		cols.add(new Color(.5f,0,1));
		// Restricts the choice to the first min(6, max) entries; max 4 gives indexes 0–3.
		return cols.get((int)(Math.min(cols.size(),max)*Math.random()));
	}

	/**
	 * Each call advances light.loop once, so calling it twice per tick advances the light twice.
	 * The light sits 8 units above the entity.
	 */
	public Light getLight() {
		if(light!=null&&hasActivated){
			light.loop();
			light.position.set(position);
			light.position.y += 8f;
			light.fadeMultiplier = Math.min(1f, Math.max(0f, lightFade));
		}
		return light;
	}
	
	/**
	 * Spawns one projectile for launch-type fireworks and does nothing for other types. The first
	 * float is random within each type's range, for example 100–140 for ARROW.
	 */
	public void singlePulse(){
		switch(definition.type){
		case FireworkDefinition.BOTTLE:{
			FireworkProjectile proj = new FireworkProjectile(position.x,position.y,position.z, definition.projectile, 70f+((float)Math.random())*20, 1.5f, definition.type);
			Mainstate.spawnProjectile(proj);
		}return;
		case FireworkDefinition.ARROW:{
			FireworkProjectile proj = new FireworkProjectile(position.x,position.y,position.z, definition.projectile, 100f+((float)Math.random())*40, 3, definition.type);
			Mainstate.spawnProjectile(proj);
		}return;
		case FireworkDefinition.SNOWMAN: {
			FireworkProjectile proj = new FireworkProjectile(position.x,position.y,position.z, definition.projectile, (float)Math.random()*40+120f, 3, definition.type);
			Mainstate.spawnProjectile(proj);
		}return;
		case FireworkDefinition.MIXED: {
			FireworkProjectile proj = new FireworkProjectile(position.x,position.y,position.z, definition.projectile, (float)Math.random()*40+110f, 3, definition.type);
			Mainstate.spawnProjectile(proj);
		}return;
		case FireworkDefinition.SPIRAL: {
			FireworkProjectile proj = new FireworkProjectile(position.x,position.y,position.z, definition.projectile, 200f+((float)Math.random())*40, 2, definition.type);
			Mainstate.spawnProjectile(proj);
		}return;
		case FireworkDefinition.BEAMS:{
			FireworkProjectile proj = new FireworkProjectile(position.x,position.y,position.z, definition.projectile, 150f+((float)Math.random())*40, 2, definition.type);
			Mainstate.spawnProjectile(proj);
		}return;
		case FireworkDefinition.AIRFOUNTAIN: {
			FireworkProjectile proj = new FireworkProjectile(position.x,position.y,position.z, definition.projectile, (float)Math.random()*40+120f, 2, definition.type);
			Mainstate.spawnProjectile(proj);
		}return;
		case FireworkDefinition.STARARROW: {
			FireworkProjectile proj = new FireworkProjectile(position.x,position.y,position.z, definition.projectile, (float)Math.random()*40+110f, 3, definition.type);
			Mainstate.spawnProjectile(proj);
		}return;
		}
	}

}
