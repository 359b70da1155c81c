/*
 * Wraps a socket so reads go straight to its input stream while writes queue in a 5000-byte ring
 * buffer drained by a background writer. copyData fills the buffer under the object's lock and
 * notifies; run waits on that lock, takes the pending span, and writes it outside the lock.
 * clearInCipher marks the wrapper closed, closes the streams and socket, then sets finished and
 * notifies so run returns. Each method other than wrap passes a RuntimeException through wrap,
 * which tags it with a call-site label.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

final class ErrorWrapper extends ProtocolStream implements Runnable
{
	private OutputStream outputStream;
	private InputStream inputStream;
	private Socket socket;
	/**
	 * readIndex is the next byte run sends and writeIndex the next free slot copyData fills; equal
	 * indices mean nothing is pending.
	 */
	private int readIndex;
	private int writeIndex;
	private boolean finished;
	private byte ringBuffer[];
	/**
	 * Set by clearInCipher; after that, pollStatus and readFlag return 0 and dispatchRaw reads
	 * nothing.
	 */
	private boolean closed2 = false;
	static int closeCount = 0;
	static int readCount2 = 0;
	static int writeCount = 0;
	static int wrapCount2 = 0;
	static int runCount = 0;
	static int readCalls = 0;
	static int availableCount = 0;
	static byte[][] chunkCache = new byte[250][];
	static int unusedCount = 0;
	static int[][] intGrid;
	static String[] textTable;
	static String[] textList;
	static String[] textArray;
	final int pollStatus(int tokenId)
		throws IOException
	{
		try
		{
			if(tokenId != -5155)
		    writeIndex = 87;
		    availableCount++;
			if(closed2)
			return 0;
			else
			return inputStream.available();
		}
		catch(RuntimeException runtimeexception)
		{
			throw wrap(runtimeexception, "n.D(" + tokenId + ')');
		}
	}

	final void copyData(byte src[], boolean max, int max2, int count)
		throws IOException
	{
		try
		{
			writeCount++;
			// Passing max false lets the copy run only while the wrapper is open.
			if(max == !closed2)
				return;
			if(ringBuffer == null)
				ringBuffer = new byte[5000];
			synchronized(this)
			{
				for(int l = 0; l < max2; l++)
				{
					ringBuffer[writeIndex] = src[l + count];
                    writeIndex = (writeIndex + 1) % 5000;
					// Pending bytes equal (writeIndex - readIndex) mod 5000, so storing the 4900th
					// unsent byte throws; with readIndex 0, writing 4900 bytes leaves writeIndex
					// at 4900. That byte is already stored when the exception is thrown.
					if(writeIndex == (readIndex + 4900) % 5000)
						throw new IOException("buffer overflow");
				}

				notify();
			}
		}
		catch(RuntimeException runtimeexception)
		{
			throw wrap(runtimeexception, "n.B(" + (src != null ? "{...}" : "null") + ',' + max + ',' + max2 + ',' + count + ')');
		}
	}

	final void clearInCipher(int i)
	{
		try
		{
			super.clearInCipher(i);
			closeCount++;
			closed2 = true;
			try
			{
				if(inputStream != null)
					inputStream.close();
				if(outputStream != null)
					outputStream.close();
				if(socket != null)
					socket.close();
			}
			catch(IOException _ex)
			{
				System.out.println("Error closing stream");
			}
			if(i != 250)
			clearInCipher(-81);
			// finished plus notify wakes a run blocked in wait; it sees finished and returns.
			finished = true;
			synchronized(this)
			{
				notify();
			}
			ringBuffer = null;
		}
		catch(RuntimeException runtimeexception)
		{
			throw wrap(runtimeexception, "n.E(" + i + ')');
		}
	}

	final int readFlag(boolean dummyFlag)
		throws IOException
	{
		try
		{
			readCount2++;
			if(dummyFlag)
			    clearInCipher(-76);
			if(closed2)
				return 0;
			dispatchRaw(0, 1, (byte)-71, singleByte);
			return 0xff & singleByte[0];

		}
		catch(RuntimeException runtimeexception)
		{
			throw wrap(runtimeexception, "n.A(" + dummyFlag + ')');
		}
	}
	
	private byte singleByte[] = new byte[1];
	static final CharTable2 wrap(Throwable e, String location)
	{
		try
		{
		    wrapCount2++;
			CharTable2 runtime2;
			// An exception that was already wrapped gets this location appended after a space, so
			// passing outward through nested wraps builds a list of call sites, innermost first.
			if(e instanceof CharTable2)
			{
				runtime2 = (CharTable2)e;
				runtime2.message = runtime2.message + ' ' + location;
			} else
			{
				runtime2 = new CharTable2(e, location);
			}
			return runtime2;
		}
		catch(RuntimeException runtimeexception)
		{
			throw runtimeexception;
		}
	}

	final void dispatchRaw(int offset, int length, byte dummyFlag, byte buffer[])
		throws IOException
	{
		try
		{
			readCalls++;
			if(closed2)
				return;
			int total = 0;
			if(dummyFlag != -71)
				inputStream = null;
			// InputStream.read may return fewer bytes than asked for, so this loops until length
			// bytes fill buffer from offset; a read of 0 or -1 ends it with an EOF IOException.
			while(total < length)
			{
				int count = inputStream.read(buffer, offset + total, length - total);
				if(count <= 0)
					throw new IOException("EOF");
				total += count;
			}

		}
		catch(RuntimeException runtimeexception)
		{
			throw wrap(runtimeexception, "n.C(" + offset + ',' + length + ',' + dummyFlag + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Serves ImageDecoder both as the producer for createImage and as the prepareImage observer.
	 */
	static ImageFeed lock = new ImageFeed();
	ErrorWrapper(Socket socket, DrawingCanvas canvas)
		throws IOException
	{
		readIndex = 0;
		// finished starts true and is cleared only after both streams are fetched, so a failure
		// fetching them leaves it true.
		finished = true;
		writeIndex = 0;
		try
		{
			this.socket = socket;
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			finished = false;
			canvas.startThread(4, this);
		}
		catch(RuntimeException runtimeexception)
		{
			throw wrap(runtimeexception, "n.<init>(" + (socket != null ? "{...}" : "null") + ',' + (canvas != null ? "{...}" : "null") + ')');
		}
	}

	public final void run()
	{
		int debugVar = client.flowFlag;
		try
		{
			runCount++;
			while(!finished) 
			{
				int i;
				int j;
				synchronized(this)
				{
					if(writeIndex == readIndex)
					{
						try
						{
							wait();
						}
						catch(InterruptedException _ex) { }
					}
					if(finished)
						return;
					i = readIndex;
					// Data that wraps past the array end is sent in two passes: readIndex 4800 and
					// writeIndex 200 send 200 bytes, readIndex wraps to 0, and the next pass sends
					// the other 200.
					if(readIndex > writeIndex)
					{
						j = 5000 - readIndex;
						if(debugVar != 0)
						j = writeIndex - readIndex;
					} else
					{
						j = writeIndex - readIndex;
					}
				}
				if(j > 0)
				{
					try
					{
						// The write runs outside the lock so copyData can keep filling the buffer
						// meanwhile.
						outputStream.write(ringBuffer, i, j);
					}
					catch(IOException ioexception)
					{
						// A write failure goes into the inherited errorMessage and closed fields
						// instead of being thrown, and the loop keeps going.
						errorMessage = "Twriter:" + ioexception;
						closed = true;
					}
					readIndex = (readIndex + j) % 5000;
					try
					{
						if(readIndex == writeIndex)
							outputStream.flush();
					}
					catch(IOException ioexception1)
					{
						errorMessage = "Twriter:" + ioexception1;
						closed = true;
					}
				}
			}
		}
		catch(RuntimeException runtimeexception)
		{
			throw wrap(runtimeexception, new StringBuffer().append("n.run(").append(')').toString());
		}
	}
	static String[] sceneryActions;
	static String[] scenerySecondActions;
	static String[] boundaryActions;
	static int tileCount;
	static int[][] abilityRequirementAmounts;
}
