/**
 * Feeds audio to a list of sources while firing timed events measured in samples. mixSamples and
 * skipSamples pass samples or silence to every source in pendingNodes. They split each request at
 * nextDeadline, the sample count at which the head of activeNodes is due. activeNodes stays sorted
 * by each sprite's bufferSize, its remaining samples, and advanceTime keeps those counts relative
 * to now by subtracting elapsed. A fired sprite's process result either reschedules it or removes
 * it.
 */
final class SampleQueue extends AudioSource {
  private LinkedList pendingNodes = new LinkedList();
  
  private LinkedList activeNodes = new LinkedList();
  
  private int elapsed;
  
  private int nextDeadline = -1;
  
  public SampleQueue() {
    this.elapsed = 0;
  }
  
  /**
   * Each pending source skips the same count; the sources are not combined here.
   */
  private final void putSilence(int count) {
    for (AudioSource sample = (AudioSource)this.pendingNodes.first(0);; sample = (AudioSource)this.pendingNodes.next(26874)) {
      if (sample == null)
        return; 
      sample.skipSamples(count);
    } 
  }
  
  private final void putSamples(int[] samples, int offset, int count) {
    for (AudioSource sample = (AudioSource)this.pendingNodes.first(0);; sample = (AudioSource)this.pendingNodes.next(26874)) {
      if (sample == null)
        return; 
      sample.fillSamples(samples, offset, count);
    } 
  }
  
  final void queueChunk(PacketChunk chunk, int start, int length) {
    appendNode(Decoder2.create(chunk, start, length));
  }
  
  final synchronized void skipSamples(int count) {
    do {
      // With no event scheduled the whole request goes straight to the sources.
      if (this.nextDeadline < 0) {
        putSilence(count);
        return;
      } 
      // The test is strict, so a request that reaches the deadline exactly still fires the event.
      if (this.elapsed + count < this.nextDeadline) {
        this.elapsed += count;
        putSilence(count);
        return;
      } 
      // For example, with elapsed 0, deadline 100 and count 250, 100 samples go out, then the
      // event fires, then 150 more are tested against the new deadline.
      int step = this.nextDeadline - this.elapsed;
      putSilence(step);
      count -= step;
      this.elapsed += step;
      // After advanceTime the head's bufferSize is 0 and elapsed is back to 0.
      advanceTime();
      BufferedSprite sprite = (BufferedSprite)this.activeNodes.first(0);
      synchronized (sprite) {
        int idx = sprite.process(this);
        // A negative result drops the sprite. Otherwise the result is the number of samples until
        // it fires again, and 0 fires it again within this call.
        if (idx < 0) {
          sprite.bufferSize = 0;
          removeNode(sprite);
        } else {
          sprite.bufferSize = idx;
          // Reinsertion starts past the sprite, which is the head, and places it after any sprite
          // with an equal deadline.
          insertSorted(sprite.next, sprite);
        } 
      } 
    } while (count != 0);
  }
  
  /**
   * Fires sprite after sprite.bufferSize more samples.
   */
  final synchronized void addEvent(BufferedSprite sprite) {
    advanceTime();
    insertSorted(this.activeNodes.sentinel.next, sprite);
  }
  
  final AudioSource getNext() {
    return (AudioSource)this.pendingNodes.first(0);
  }
  
  final synchronized void mixSamples(int[] samples, int offset, int count) {
    do {
      if (this.nextDeadline < 0) {
        putSamples(samples, offset, count);
        return;
      } 
      if (this.elapsed + count < this.nextDeadline) {
        this.elapsed += count;
        putSamples(samples, offset, count);
        return;
      } 
      int step = this.nextDeadline - this.elapsed;
      putSamples(samples, offset, step);
      // offset moves forward with each piece, so samples after the event land in the right part of
      // the array.
      offset += step;
      count -= step;
      this.elapsed += step;
      advanceTime();
      BufferedSprite sprite = (BufferedSprite)this.activeNodes.first(0);
      synchronized (sprite) {
        int idx = sprite.process(this);
        if (idx < 0) {
          sprite.bufferSize = 0;
          removeNode(sprite);
        } else {
          sprite.bufferSize = idx;
          insertSorted(sprite.next, sprite);
        } 
      } 
    } while (count != 0);
  }
  
  final int remaining() {
    return 0;
  }
  
  private final void advanceTime() {
    // Nothing changes when no samples have passed since the last adjustment.
    if (this.elapsed > 0) {
      for (BufferedSprite sprite = (BufferedSprite)this.activeNodes.first(0);; sprite = (BufferedSprite)this.activeNodes.next(26874)) {
        if (sprite == null) {
          // The loop ends here after every sprite has been reduced by elapsed.
          this.nextDeadline -= this.elapsed;
          this.elapsed = 0;
          return;
        } 
        sprite.bufferSize -= this.elapsed;
      } 
    } 
  }
  
  private final void insertSorted(Chain node, BufferedSprite sprite) {
    for (;; node = node.next) {
      if (node == this.activeNodes.sentinel || ((BufferedSprite)node).bufferSize > sprite.bufferSize)
        break; 
    } 
    LinkedList.insertBefore(node, (byte)-126, sprite);
    // After an insert, nextDeadline always equals the head's bufferSize.
    this.nextDeadline = ((BufferedSprite)this.activeNodes.sentinel.next).bufferSize;
  }
  
  private final void removeNode(BufferedSprite sprite) {
    sprite.unlink(-1343);
    sprite.reset();
    // An empty activeNodes list sets nextDeadline to -1, which sends later requests straight to
    // the sources.
    Chain h = this.activeNodes.sentinel.next;
    if (h == this.activeNodes.sentinel) {
      this.nextDeadline = -1;
    } else {
      this.nextDeadline = ((BufferedSprite)h).bufferSize;
    } 
  }
  
  final AudioSource getPrevious() {
    return (AudioSource)this.pendingNodes.next(26874);
  }
  
  /**
   * This method is synchronized like the mixing methods, so a source cannot be added during a pass
   * over pendingNodes.
   */
  private final synchronized void appendNode(AudioSource sample) {
    this.pendingNodes.addLast(sample, (byte)17);
  }
}
