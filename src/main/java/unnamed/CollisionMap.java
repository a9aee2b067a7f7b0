/*
 * Holds one shared grid of collision values, reached through the static instance.
 */
package unnamed;

public final class CollisionMap {

	/**
	 * Collision tile array
	 */
	public int[][] cells;
	
	public static CollisionMap instance = new CollisionMap();
	
    private CollisionMap() {
    	instance = this;
    }
}
