/*
 * Lets the event-code enums expose their integer code through one shared type.
 */
package com.zalranor.sd.eld.code;

public interface IEventCode {
	public int getCode();
}
