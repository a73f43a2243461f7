/* Stand-in for the host game's API: the cargo screen's transfer handler (no members called). */
package com.fs.starfarer.api.campaign;

public interface CargoTransferHandlerAPI {}
