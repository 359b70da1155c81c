/**
 * The 3D scene the terrain builder fills. (skeleton)
 */
final class Scene {

	final void addModel(int check, Model model) {
	}

	final void clear(int check) {
	}

	final int getTextureColour(boolean check, int texture) {
		return 0;
	}
}
