/* Stand-in for the game's native library megjb, which MyApplication loads at start: it holds nothing. */
