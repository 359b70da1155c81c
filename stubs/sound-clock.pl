# Stand-in for a sound card's clock: stubs/asound.conf pipes the played samples here (arguments:
# rate, channels, capture file). They are written to the capture file at the rate a card plays
# them, so the pipe fills and the player waits as it would on a card.
my ($rate, $channels, $file) = @ARGV;
open(my $out, '>', $file) or die "$file: $!";
binmode STDIN;
binmode $out;
fcntl(STDIN, 1031, 4096); # F_SETPIPE_SZ: a one-page pipe keeps the delay short
my $bytesPerSecond = $rate * $channels * 2;
while ((my $n = sysread(STDIN, my $buf, $bytesPerSecond / 50)) > 0) {
	syswrite($out, $buf);
	select(undef, undef, undef, $n / $bytesPerSecond);
}
