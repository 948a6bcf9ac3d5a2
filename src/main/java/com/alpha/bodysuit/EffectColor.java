package com.alpha.bodysuit;

/**
 * One colour tint of the effects list. r, g and b are added to each channel by changeEffect.
 */
public class EffectColor {

	/**
	 * Offsets rather than a colour: each is added to its own channel.
	 */
	public int r, g, b;

	public EffectColor(int r, int g, int b)
	{
		this.r = r;
		this.g = g;
		this.b = b;
	}
}
