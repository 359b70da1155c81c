import java.awt.Component;

final class SoundChannel extends LineBase {
  /**
   * Static, so every channel uses the handler from the most recently built channel.
   */
  private static ValueHandler mixer;
  
  private int slot;
  
  final int readSlot() {
    return mixer.lookupValue(this.slot, true);
  }
  
  final void flush() {
    mixer.setValue(this.slot, this.bufferPosition);
  }
  
  final void setVolume(int volume) throws Exception {
    // 32768 itself is allowed; no lower bound is checked.
    if (volume > 32768)
      throw new IllegalArgumentException(); 
    mixer.setRange(volume, this.slot, -104);
  }
  
  final void attachTo(Component component) throws Exception {
    mixer.drawComponent(AddressFormatter.ready, component, false, client.audioOption);
  }
  
  final void stop() {
    mixer.setValue(27317, this.slot);
  }
  
  SoundChannel(ConnectionFactory factory, int slot) {
    mixer = factory.getValueHandler(125);
    this.slot = slot;
  }
}
