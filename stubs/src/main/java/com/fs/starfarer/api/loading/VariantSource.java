/* Stand-in for the host game's API: where a variant comes from. */
package com.fs.starfarer.api.loading;

public enum VariantSource { HULL, REFIT }
