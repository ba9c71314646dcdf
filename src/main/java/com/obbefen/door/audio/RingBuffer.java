/*
 * Stores audio samples in a fixed ring of mFrameNumber frames of mFrameSize shorts each, written
 * and read one frame at a time through indices that wrap via nextIndex. One slot stays unused so
 * that equal indices mean empty, so at most mFrameNumber - 1 frames fit.
 */
package com.obbefen.door.audio;

public class RingBuffer
{
	private short[][] mBuffer;
	private int mFrameSize;
	private int mFrameNumber;
	private int mWriteIndex;
	private int mReadIndex;
	
	public RingBuffer(int frameSize, int frameNumber)
	{
		this.mFrameSize = frameSize;
		this.mFrameNumber = frameNumber;
		
		 mBuffer = new short[mFrameNumber][mFrameSize];
		
		mWriteIndex = 0;
		mReadIndex = 0;
	}
	
	public void reset()
	{
		mBuffer = new short[mFrameNumber][mFrameSize];

		mWriteIndex = 0;
		mReadIndex = 0;
	}
	
	public void write(short[] data, int offset, int count)
	{
		if(count > mFrameSize)
		{
			throw new RuntimeException("Buffer Overflow for offset = " + offset + " length=" + count + " frameSize="+mFrameSize);
		}
		
		if(isFull())
		{
			throw new RuntimeException("buffer is Full.");
		}
		
		// A count below the frame size leaves the rest of the slot as it was, and read still
		// copies the full frame.
		System.arraycopy(data, offset, mBuffer[mWriteIndex], 0, count);
		mWriteIndex = nextIndex(mWriteIndex);
	}
	
	public short[] read()
	{
		if (isEmpty()) 
        {
            throw new RuntimeException("buffer is Empty.");
        }
			
		short data[] = new short[mFrameSize];
        System.arraycopy(mBuffer[mReadIndex], 0, data, 0, data.length);
		mReadIndex = nextIndex(mReadIndex);
		
		return data;
	}
	
	public boolean isFull()
	{
		return nextIndex(mWriteIndex) == mReadIndex;	
	}
	public boolean isEmpty()
	{
		return mWriteIndex == mReadIndex;
	}
	int getFrameCount()
	{
		int count;
		// With 4 slots, write index 1 and read index 3 give 1 - 3 + 4 = 2 frames waiting.
		count = mWriteIndex - mReadIndex;
		if (count < 0)
			count = count + mFrameNumber;	
		return count;
	}
	
	private int nextIndex(int idx)
	{
		return (idx + 1) % mFrameNumber;
	}
}
