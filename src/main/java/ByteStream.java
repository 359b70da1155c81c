/**
 * Reads input from shared static state: readUnsignedByte masks the byte at BlockCache.position in
 * ArchiveIndex.dataBuffer to 0..255 (so -1 reads as 255) and advances that position, and readText
 * hands a 32767 limit to Surface.readString; both wrap any RuntimeException through ErrorWrapper
 * with their arguments.
 */
final class ByteStream
{
   int originX;
   int originY;
   int clipX;
   int slotIndex;
   static int readCount;
   static int callCount;
   static int[] scratchBuffer;
   static int[] auxBuffer;
   static int sampleTable[] = new int[100];
    static final int readUnsignedByte(int check) {
	try {
	    readCount++;
	    int value = (0xff & (ArchiveIndex.dataBuffer
				 [BlockCache.position]));
	    if (check != -13462)
		readText(null, 31);
	    BlockCache.position++;
	    return value;
	} catch (RuntimeException runtimeexception) {
	    throw ErrorWrapper.wrap(runtimeexception,
				    new StringBuffer().append("ab.B(").append(check)
					.append(')').toString());
	}
    }
    
    static final String readText(PacketBuffer packetbuffer, int check) {
	try {
	    callCount++;
	    // For any check from -41 to 73 the divisor is zero, so the modulo throws
	    // ArithmeticException, which the catch wraps.
	    int divisorCheck = -76 % ((check - 16) / 58);
	    return Surface.readString(true, 32767, packetbuffer);
	} catch (RuntimeException runtimeexception) {
	    throw ErrorWrapper.wrap(runtimeexception,
				    new StringBuffer().append("ab.A(")
					.append(packetbuffer != null ? "{...}"
						: "null")
					.append(',').append(check).append(')')
					.toString());
	}
    }
    
    static String slotNames[] = new String[100];
    
    public ByteStream() {
    }
	static int[] boundaryHeights;
}
