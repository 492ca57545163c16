package model;

/**
 * Stati limite considerati per la parete: danno (SLD), salvaguardia della vita (SLV) e collasso
 * (SLC).
 */
public enum LimitStates {
	SLD, SLV, SLC
}
