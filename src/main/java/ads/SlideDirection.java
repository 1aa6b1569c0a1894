/*
 * Slide direction choices: none, from either side with or without bounce, or random.
 */
package ads;

public enum SlideDirection {
  NONE, FROM_RIGHT, FROM_LEFT, FROM_LEFT_BOUNCE, FROM_RIGHT_BOUNCE, RANDOM;
}
