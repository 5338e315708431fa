package unnamed;

/**
 * An action mode of the editor; the editor keeps a field of this type and starts none.
 */
public interface EditActionMode {
}
