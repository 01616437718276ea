package com.quadelor.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Janela de espera de um trabalho em segundo plano: mostra a última mensagem enviada e um botão
 * "Cancelar". A janela fecha quando doInBackground termina.
 */
public abstract class WaitFor<T> extends SwingWorker<T, Void> {

	private static final String HIDE = "<<HIDE>>";

	private final JDialog jDialog;
	private final JLabel jLabelMensagem = new JLabel(" ");
	private volatile boolean cancelado;

	/**
	 * O tipo "MONOLINHA" mostra a mensagem numa só linha. As margens cercam a mensagem, e o
	 * espaçamento a separa do botão.
	 */
	public WaitFor(String tipo, Component parentComponent, String titulo, int margemVertical, int margemHorizontal,
			int espacamento) {
		Window janela = ((parentComponent == null) || (parentComponent instanceof Window)) ? (Window) parentComponent
				: SwingUtilities.getWindowAncestor(parentComponent);
		jDialog = new JDialog(janela, titulo);
		jDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		JButton jButtonCancelar = new JButton("Cancelar");
		jButtonCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelado = true;
				cancel(true);
			}
		});

		JPanel jPanel = new JPanel(new BorderLayout(0, espacamento));
		jPanel.setBorder(BorderFactory.createEmptyBorder(margemVertical, margemHorizontal, margemVertical,
				margemHorizontal));
		jPanel.add(jLabelMensagem, BorderLayout.CENTER);
		jPanel.add(jButtonCancelar, BorderLayout.SOUTH);
		jDialog.add(jPanel);
	}

	/**
	 * Mostra a janela e executa doInBackground fora da thread de eventos.
	 */
	public void start() {
		enviaMensagem(jLabelMensagem.getText());
		execute();
	}

	/**
	 * Mostra a mensagem, tornando a janela visível de novo; "<<HIDE>>" oculta a janela.
	 */
	public void enviaMensagem(final String mensagem) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Depois do fim ou do cancelamento, a janela não volta.
				if (isDone()) {
					return;
				}
				if ((mensagem != null) && mensagem.contains(HIDE)) {
					jDialog.setVisible(false);
				} else {
					jLabelMensagem.setText(mensagem);
					jDialog.pack();
					jDialog.setLocationRelativeTo(jDialog.getOwner());
					jDialog.setVisible(true);
				}
			}
		});
	}

	public boolean isCancelado() {
		return cancelado;
	}

	public JDialog getJDialog() {
		return jDialog;
	}

	@Override
	protected void done() {
		jDialog.dispose();
	}
}
