package mominis.gameconsole.services;

/**
 * Stand-in for the outside social service's binding failure (no package registry serves that code);
 * see {@link o}.
 */
public class p extends Exception {
}
