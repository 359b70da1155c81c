/*
 * Sends a line's buffer operations to a ValueHandler mixer, naming this channel by its slot. The
 * mixer field is static, so each new SoundChannel replaces the handler for every instance.
 */
import java.awt.Component;

final class SoundChannel extends LineBase {
  private static ValueHandler mixer;
  
  private int slot;
  
  final int getBufferedCount() {
    return mixer.lookupValue(this.slot, true);
  }
  
  final void writeBuffer() {
    mixer.fillValues(this.slot, this.samples);
    mixer.setValue(this.slot, this.bufferPosition);
  }
  
  final void allocate(int volume) throws Exception {
    // Volumes above 32768 are refused before the mixer sees them.
    if (volume > 32768)
      throw new IllegalArgumentException(); 
    mixer.setRange(this.slot, volume, -104);
  }
  
  final void init(Component component) throws Exception {
    mixer.drawComponent(AddressFormatter.ready, component, false, client.audioOption);
  }
  
  final void close() {
    mixer.setValue(27317, this.slot);
  }
  
  SoundChannel(ConnectionFactory factory, int slot) {
    mixer = factory.getValueHandler(125);
    this.slot = slot;
  }
}
