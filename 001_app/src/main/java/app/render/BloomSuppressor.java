package app.render;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Contador global de nível de supressão.
 * 
 * O nível é elevado com raiseLevel(), reduzido com decrement() e zerado com reset().
 * Enquanto o nível for maior que 0, isActive() retorna verdadeiro.
 */
public final class BloomSuppressor {

	/** Contador atômico global de nível de supressão */
	private static final AtomicInteger counter = new AtomicInteger(0);

	private BloomSuppressor() {
		// Utilitário, privado
	}

	/**
	 * Aumenta o nível de supressão para um novo valor mínimo.
	 * 
	 * Apenas aumenta se o novo nível for maior que o atual.
	 * 
	 * @param novoNivel novo nível de supressão (ignorado se <= 0)
	 */
	public static void raiseLevel(int novoNivel) {
		if (novoNivel > 0) {
			int current;
			do {
				current = counter.get();
				if (novoNivel <= current) return;
			} while (!counter.compareAndSet(current, novoNivel));
		}
	}

	/**
	 * Reseta o nível de supressão para 0.
	 */
	public static void reset() {
		counter.set(0);
	}

	/**
	 * Verifica se o nível de supressão está acima de 0.
	 * 
	 * @return true se nível de supressão > 0, false caso contrário
	 */
	public static boolean isActive() {
		return counter.get() > 0;
	}

	/**
	 * Reduz o nível de supressão em 1 unidade, sem descer abaixo de 0.
	 */
	public static void decrement() {
		int current;
		do {
			current = counter.get();
			if (current <= 0) return;
		} while (!counter.compareAndSet(current, current - 1));
	}
}
