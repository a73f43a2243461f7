/* Stand-in for the host game's API: one input event (the host sends none). */
package com.fs.starfarer.api.input;

public interface InputEventAPI {
}
