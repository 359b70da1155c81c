import java.util.ArrayList;

/**
 * The 3D scene the terrain builder fills: the models to draw, and the colours of the textures.
 */
final class Scene {
	ArrayList<Model> models = new ArrayList<Model>();
	/** One colour per texture the start loaded (blank placeholders). */
	int[] textureColours;

	/** The view box Model.projectVertices tests a model against covers the whole world. */
	Scene() {
		Util.viewMinX = View.viewMinZ = ListEntry.viewMinY = -99999999;
		EntryList.setBCalls = PacketBuffer.viewMaxZ = EntryList.hiddenCount = 99999999;
	}

	final void addModel(int check, Model model) {
		models.add(model);
	}

	final void clear(int check) {
		models.clear();
	}

	/**
	 * A negative colour is 15-bit RGB packed as -1 - (red / 8 * 1024 + green / 8 * 32 + blue /
	 * 8), as PackedData.computeOffset packs it. 12345678 (transparent) gives 0.
	 */
	final int getTextureColour(boolean check, int texture) {
		if (texture == 12345678)
			return 0;
		if (texture >= 0)
			return textureColours[texture];
		int colour = -1 - texture;
		// Each 5-bit channel becomes 8 bits with the low 3 bits zero; for example, -1 - 0x7fff
		// gives 0xf8f8f8.
		return (colour >> 10 & 31) << 19 | (colour >> 5 & 31) << 11 | (colour & 31) << 3;
	}
}
