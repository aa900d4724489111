/*
 * A timeline that places Animatable items at start times; rendering it at a time renders each
 * started item at its own local time. A Sequence is itself an Animatable, so sequences nest. A
 * child's length is read only once, when it is added, so a child must be fully built before being
 * added. Speed scales the incoming time, and a non-linear ramp reshapes each item's local time.
 */
package de.obterel.wordrig.logo;

import de.obterel.wordrig.globals.RG;

import java.util.ArrayList;
import java.util.List;

public class Sequence implements Animatable {
	
	private class SequenceItem {
		public float startTime; //seconds
		public float length; //seconds
		public Animatable item;
	}
	
	private List<SequenceItem> sequence;
	/**
	 * End time of the latest-ending item, which need not be the last one added.
	 */
	private float length = 0;
	
	private float speed = 1f;
	
	private RG.RampMode rampMode = RG.RampMode.LINEAR;
	
	private boolean isCompleted = false;
	
	public Sequence() {
		sequence = new ArrayList<SequenceItem>();
	}
	
	public Sequence(RG.RampMode rampMode, float speed) {
		sequence = new ArrayList<SequenceItem>();
		
		this.rampMode = rampMode;
		this.speed = speed;
	}
	
	public float addItem(Animatable item, float startTime) {
		SequenceItem newItem = new SequenceItem();
		newItem.startTime = startTime;
		newItem.length = item.getLength();
		newItem.item = item;
		
		// Length only grows, so items may be added in any order.
		float newLength = startTime + newItem.length;		
		if (newLength > length) {
			length = newLength;
		}
		
		sequence.add(newItem);
		return startTime;
	}
	
	public float appendItem(Animatable item, float delayTime) {
		float startTime = 0f;
		if (!sequence.isEmpty()) {
			// Appending follows the most recently added item, not the one ending last.
			SequenceItem lastItem = sequence.get(sequence.size() - 1);
			startTime = lastItem.startTime + lastItem.length; 
		}

		return addItem(item, startTime + delayTime);
	}
	
	public float appendItemRelative(Animatable item, float delayTime) {
		// The fraction is mapped through the inverse ramp, so the new item starts when the
		// previous item's ramped progress reaches it. Example: previous start 2, length 4, mapped
		// fraction 0.5 gives start 4; the delay is not added on top.
		delayTime = RG.rampInverse(rampMode, delayTime);
		float startTime = 0f;
		if (!sequence.isEmpty()) {
			SequenceItem lastItem = sequence.get(sequence.size() - 1);
			startTime = lastItem.startTime + lastItem.length * delayTime; 
		}

		addItem(item, startTime);
		
		return startTime;
	}
	
	public float appendItem(Animatable item) {
		return appendItem(item, 0);
	}
			
	@Override
	public float getLength() {
		return length;
	}
	

	@Override
	public void render(float time, int pass) {
		
		
		time = time * speed;
		
		for (SequenceItem item : sequence) {			
			if (time >= item.startTime) {				
				float itemTime = time - item.startTime;
				if (rampMode != RG.RampMode.LINEAR) {
					// Local time becomes the item's length times its ramped, clamped progress, so
					// it eases and stops at the item's length. In LINEAR mode it stays the raw
					// elapsed time and keeps growing.
					float interp = RG.ramp(rampMode, RG.clamp((time - item.startTime) / item.length));
					itemTime = item.length * interp;					
				}
				item.item.render(itemTime, pass);
			}
		}
		
		// Once set, the flag stays true.
		if (time >= length) {
			isCompleted = true;
		}
		
	}

	public boolean isCompleted() {
		return isCompleted;
	}
	
	
}
