/*
 * Contract for mapping one integer position to another.
 */
package io.rendatia.app;

public interface TabPositionMapper {
    public int mapPosition(int position);
}
