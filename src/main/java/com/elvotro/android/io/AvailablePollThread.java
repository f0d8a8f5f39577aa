package com.elvotro.android.io;

/**
 * Receiver thread, 
 * calls the available() method every 10 ms while the stream
 * is running and polling is enabled.
 */
class AvailablePollThread extends Thread
{
	final FskInputStream stream;
	AvailablePollThread(FskInputStream stream)
	{
		this.stream = stream;
	}
	
	@Override
	public void run()
	{
		// Loops until running turns false; exceptions from available() or sleep() are ignored and
		// polling continues.
		while( stream.running )
		{
			try
			{
				if( stream.pollEnabled )
				{
					stream.available();
					sleep(10);
				}
			}
			catch( Exception ex ){}
		}
	}
}
